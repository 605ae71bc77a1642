/*
 * Moves a translucent white bar, a quarter of the view wide, from just off the left edge to just
 * off the right edge over 800 ms. offset holds the sweep fraction, with -1 meaning no bar.
 * startTranslate drives it and resets it at the end before calling the listener.
 */
package com.torteren.block.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light bar that sweeps once across the view; the listener hears when the sweep ends.
 */
public class RectTranlateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starting at -1 keeps the bar hidden until the first sweep.
     */
    private float offset = -1f;
    private AnimatorEndListener animatorEndListener;

    public interface AnimatorEndListener {
        void onAnimatorEnd();
    }

    public RectTranlateView(Context context) {
        this(context, null);
    }

    public RectTranlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(80, 255, 255, 255));
    }

    public void setAnimatorEndListener(AnimatorEndListener listener) {
        this.animatorEndListener = listener;
    }

    public void startTranslate() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to -1 hides the bar once the sweep is done, before the listener hears
                // of it.
                offset = -1f;
                invalidate();
                if (animatorEndListener != null) {
                    animatorEndListener.onAnimatorEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offset < 0) {
            return;
        }
        float barWidth = getWidth() / 4f;
        // Example: a 400 px wide view has a 100 px bar. Offset 0 puts left at -100, fully
        // off-screen; 0.5 puts it at 150; 1 puts it at 400, just past the right edge.
        float left = -barWidth + (getWidth() + barWidth) * offset;
        canvas.drawRect(left, 0, left + barWidth, getHeight(), paint);
    }
}
