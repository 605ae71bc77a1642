/*
 * Draws a translucent white band one third of the view wide, moved by a 1.5-second linear animator
 * that repeats forever, from fully off the left edge to fully off the right edge. startProgress
 * and stopProgress switch visibility along with the animator; the animator writes fraction and
 * invalidates, and onDraw reads fraction.
 */
package com.ui.widget.accessories;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A thin bar that sweeps across while a scan runs.
 */
public class MaskProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public MaskProgressView(Context context) {
        this(context, null);
    }

    public MaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
    }

    public void startProgress() {
        // Cancels any running animator first, so repeated starts never leave two animators writing
        // fraction.
        stopProgress();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        setVisibility(VISIBLE);
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() / 3f;
        // left runs from -width at fraction 0 to the view's full width at fraction 1; a 300px view
        // gives a 100px band starting at left -100 and ending at left 300, entering and leaving
        // completely.
        float left = fraction * (getWidth() + width) - width;
        canvas.drawRect(left, 0, left + width, getHeight(), paint);
    }
}
