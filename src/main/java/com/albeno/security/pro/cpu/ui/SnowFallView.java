/*
 * Draws FLAKES white circles whose fall is driven by one ValueAnimator running from 0 to 1 over
 * DURATION ms; each update stores progress and redraws. Each flake keeps the horizontal position,
 * speed and radius picked at construction. startSnowFall replaces any running fall, and the
 * callbacks fire only when a fall runs to its end, not when it is cancelled.
 */
package com.albeno.security.pro.cpu.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snowflakes falling over the CPU cooler screen. When the fall ends the callback hears
 * onSnowFallEnd, then onShowResult.
 */
public class SnowFallView extends View {
    public interface Callback {
        void onSnowFallEnd();

        void onShowResult();
    }

    private static final int FLAKES = 40;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] xs = new float[FLAKES];
    private final float[] speeds = new float[FLAKES];
    private final float[] sizes = new float[FLAKES];
    private final Random random = new Random();
    private ValueAnimator animator;
    private float progress = 0;
    private Callback callback;

    public SnowFallView(Context context) {
        this(context, null);
    }

    public SnowFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < FLAKES; i++) {
            // A fraction of the width, in [0, 1).
            xs[i] = random.nextFloat();
            // In [0.5, 1.5): a flake at speed 1.0 travels 1.5 times the height over the whole
            // fall.
            speeds[i] = 0.5f + random.nextFloat();
            // Radius in pixels, from 2 to 7.
            sizes[i] = 2 + random.nextInt(6);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public long getAnimationDuration() {
        return DURATION;
    }

    public void startSnowFall() {
        // Cancelling the old animator first lets its listener see the cancel, so only the new fall
        // reports its end.
        stopSnowFall();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well; this flag keeps
            // a cancelled fall from reporting.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onSnowFallEnd();
                    callback.onShowResult();
                }
            }
        });
        animator.start();
    }

    public void stopSnowFall() {
        if (animator != null) {
            animator.cancel();
            // With animator null, onDraw draws nothing; after a natural end animator stays set, so
            // the last frame remains on screen.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < FLAKES; i++) {
            // Wraps back to the top once past the bottom; with h 1000 and speed 1.0, progress 0.5
            // gives 750 and progress 1 gives 1500 % 1000 = 500.
            float y = (progress * speeds[i] * h * 1.5f) % h;
            canvas.drawCircle(xs[i] * w, y, sizes[i], paint);
        }
    }
}
