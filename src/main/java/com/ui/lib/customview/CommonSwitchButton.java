/*
 * Keeps the logical state in checked and the drawn thumb place in position, which updateChecked
 * either sets directly or animates over 200 ms. Every public setter goes through updateChecked and
 * differs only in whether it animates.
 */
package com.ui.lib.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track and a thumb: green track with the thumb right when on, grey
 * with the thumb left when off. The state changes only through the setters; a tap is left to
 * the click listener, which decides what the new state is.
 */
public class CommonSwitchButton extends View {
    private static final int COLOR_ON = 0xFF2EC36B;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** 0 = thumb left (off) .. 1 = thumb right (on). */
    private float position;
    private ValueAnimator animator;

    public CommonSwitchButton(Context context) {
        this(context, null);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Animates by default, unlike setCheckedImmediately.
     */
    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        updateChecked(checked, animate);
    }

    public void setCheckedImmediately(boolean checked) {
        updateChecked(checked, false);
    }

    public void changeState(boolean checked, boolean animate) {
        updateChecked(checked, animate);
    }

    public void updateChecked(boolean checked, boolean animate) {
        this.checked = checked;
        float target = checked ? 1f : 0f;
        // Cancelling first means a new change starts from wherever the thumb is, so reversing
        // mid-slide moves smoothly back.
        if (animator != null) {
            animator.cancel();
        }
        // A view that is not attached cannot show an animation, so the thumb jumps straight to its
        // target.
        if (animate && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    position = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 44 by 24 dp. resolveSize keeps an exact size from the parent and caps the
        // default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec),
                resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        // The track colour follows checked at once, while the thumb may still be sliding.
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb centre moves from r to w - r. Example: at density 3, a 132 by 72 px view gives
        // r = 36, so the centre is 36 when off, 96 when on and 66 at position 0.5, with a thumb
        // radius of 36 - 6 = 30.
        float cx = r + (w - 2 * r) * position;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
