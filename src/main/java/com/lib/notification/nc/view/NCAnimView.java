package com.lib.notification.nc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lib.notification.R;

import java.util.Locale;

/**
 * The cover a clean plays over the list: the cleaned count shrinks away (type 0 fades it out as
 * well), then the listener hears the end. getEndY is where the count ends on screen, for the
 * result page to continue from.
 */
public class NCAnimView extends TextView {

    public interface AnimListener {
        void onAnimEnd();
    }

    public NCAnimView(Context context) {
        this(context, null);
    }

    public NCAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    // Hidden and at full size until a clean starts.
    public void prepare() {
        setVisibility(View.GONE);
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }

    public void setCount(int count) {
        setText(String.format(Locale.US, getContext().getString(R.string.string_cleaned_count), String.valueOf(count)));
    }

    public void startAnim(final AnimListener listener, final int type) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
                if (type == 0) {
                    setAlpha(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    public float getEndY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1] + getHeight() / 2f;
    }
}
