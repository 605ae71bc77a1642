package com.ui.lib.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picture on a notification result card: three notification bars on the phone's screen that
 * slide away one after another, over and over, showing what the feature clears.
 */
public class NCIntroView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float progress;

    public NCIntroView(Context context) {
        this(context, null);
    }

    public NCIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, BARS);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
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
        float w = getWidth(), h = getHeight();
        float barH = h / (BARS * 2f + 1f);
        for (int i = 0; i < BARS; i++) {
            // Bar i slides right and fades while progress runs from i to i + 1.
            float out = Math.max(0f, Math.min(1f, progress - i));
            paint.setAlpha((int) (200 * (1f - out)));
            float top = barH * (1 + 2 * i);
            float shift = w * out;
            rect.set(w * 0.1f + shift, top, w * 0.9f + shift, top + barH);
            canvas.drawRoundRect(rect, barH / 3, barH / 3, paint);
        }
    }
}
