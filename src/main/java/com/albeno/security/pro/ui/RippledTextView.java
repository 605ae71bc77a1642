/*
 * Draws a fading white ring behind the text on each animation frame: startRipple builds an
 * endlessly repeating ValueAnimator whose update listener turns its value into fraction, and
 * onDraw turns fraction into a circle's radius and alpha.
 */
package com.albeno.security.pro.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A button text with a repeating ripple: a light ring grows from the centre and fades, one
 * wave after each delay. pauseRipple and resumeRipple hold and continue it.
 */
public class RippledTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private long delayTime = 1000;
    /**
     * Eased ring progress from 0 to 1, or -1 when no ring should be drawn.
     */
    private float fraction = -1f;

    public RippledTextView(Context context) {
        this(context, null);
    }

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Takes effect at the next startRipple.
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void startRipple() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200 + delayTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Share of each cycle used by the ring; with the default 1000 ms delay the cycle lasts
        // 2200 ms and wave is about 0.545, so the ring grows for 1200 ms and is hidden for the
        // last 1000 ms.
        final float wave = 1200f / (1200 + delayTime);
        final AccelerateDecelerateInterpolator ease = new AccelerateDecelerateInterpolator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float t = (Float) a.getAnimatedValue();
                fraction = t < wave ? ease.getInterpolation(t / wave) : -1f;
                invalidate();
            }
        });
        animator.start();
    }

    public void pauseRipple() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeRipple() {
        if (animator != null) {
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fraction >= 0f) {
            // Alpha falls from 90 to 0 as the ring grows to half the larger side of the view.
            paint.setAlpha((int) (90 * (1f - fraction)));
            float r = Math.max(getWidth(), getHeight()) / 2f * fraction;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
        // Drawn after the ring so the text stays on top.
        super.onDraw(canvas);
    }
}
