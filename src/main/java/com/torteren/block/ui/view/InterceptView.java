/*
 * Flips between text children built by setLabels, using ViewAnimator's displayed child.
 * setAnimType installs the in and out animations for the next change. The in animation's listener
 * keeps a flag that isFlipping reports, so callers can tell a slide is still running.
 */
package com.torteren.block.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * The block / unblock flip switch of the number detail screen. Child 0 is the "block" label and
 * child 1 the "unblock" label; each child's tag is its index. setAnimType picks how the next flip
 * moves: 0 without animation, 1 sliding up, 2 sliding down.
 */
public class InterceptView extends ViewAnimator {
    private boolean flipping;

    public InterceptView(Context context) {
        this(context, null);
    }

    public InterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all children. Child i gets Integer i as its tag, so the shown child's tag gives its
     * index.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setGravity(Gravity.CENTER);
            label.setTag(Integer.valueOf(i));
            addView(label);
        }
    }

    public void setAnimType(int type) {
        if (type == 0) {
            setInAnimation(null);
            setOutAnimation(null);
            return;
        }
        // Type 1 starts the incoming child one full own height below its place (y from 1 to 0), so
        // it moves up. Any other non-zero type starts it one height above, so it moves down.
        float dir = type == 1 ? 1f : -1f;
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, dir, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only animated flips update flipping. With type 0 no listener runs, and the flag
                // keeps its last value.
                flipping = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flipping = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The outgoing child fades out over the same 300 ms rather than sliding.
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public boolean isFlipping() {
        return flipping;
    }
}
