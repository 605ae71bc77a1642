/*
 * Draws one white circle whose look depends on two states. While not opened, progress, driven from
 * 0 to 1 over one second by startAnim, grows a stroked ring and fades it out. Once showOpened is
 * called, a translucent filled disc of full radius is drawn instead, and progress no longer
 * matters. The animator runs once per startAnim call and is cancelled on detach.
 */
package com.torteren.block.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shield of the call-blocker header: a ring that pulses outwards while the protection is
 * switched on, and a filled shield once it is on.
 */
public class DunPaiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean opened;
    private ValueAnimator animator;

    public DunPaiView(Context context) {
        this(context, null);
    }

    public DunPaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    public void startAnim() {
        // Cancelling first keeps two animators from writing progress at the same time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void showOpened() {
        opened = true;
        invalidate();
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
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(opened ? Paint.Style.FILL : Paint.Style.STROKE);
        // Example: a 200 by 100 view has radius 40. At progress 0.5 the ring is drawn at 40 * 0.8
        // = 32 with alpha 127; at progress 1 it is drawn at 40 and fully transparent.
        paint.setAlpha(opened ? 96 : (int) (255 * (1f - progress)));
        canvas.drawCircle(cx, cy, radius * (opened ? 1f : 0.6f + 0.4f * progress), paint);
    }
}
