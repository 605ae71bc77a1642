/*
 * Draws a white sheet as twelve equal vertical strips that, as an animated fraction goes from 0 to
 * 1, part sideways and slide down. startShredding always restarts from a whole sheet;
 * stopShredding cancels and redraws it whole.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sheet of the shredder animation: white paper that, once shredding starts, falls apart into
 * strips drifting down at different speeds.
 */
public class ShreddedPaperView extends View {
    private static final int STRIPS = 12;

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    /**
     * Animation progress, 0 for the whole sheet and 1 for fully shredded.
     */
    private float fraction;

    public ShreddedPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public boolean isShredding() {
        return animator != null && animator.isRunning();
    }

    public void startShredding(int durationMs) {
        stopShredding();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShredding() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so a stopped or restarted shred shows the whole sheet again.
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) STRIPS;
        // The gap grows to 30% of a strip's width, split between both sides: on a 1200-pixel view
        // each strip is 100 wide and at the end spans 15 to 85 of its slot.
        float gap = fraction * width * 0.3f;
        for (int i = 0; i < STRIPS; i++) {
            // odd strips fall faster than even ones
            float drop = fraction * getHeight() * (i % 2 == 0 ? 0.2f : 0.35f);
            // Each strip keeps the full view height and is shifted down, so its bottom runs past
            // the view's edge.
            canvas.drawRect(i * width + gap / 2, drop, (i + 1) * width - gap / 2, getHeight() + drop, paint);
        }
    }
}
