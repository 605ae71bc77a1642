/*
 * Draws a bar whose width follows an animated value, shown, from 0 to 100 percent. setProgress
 * clamps and animates quickly to the page's value; setLoading starts a slow ten-second creep to
 * 90. Both go through animateTo, which cancels any running animation and only ever moves forward,
 * so the bar never shrinks except when hidden, which resets it to zero.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.solrirel.R;

/**
 * The thin page-load bar under the address bar. The drawn part moves smoothly to the page's
 * progress; while loading it creeps on slowly so a slow page still shows life.
 */
public class BrowserProgressBar extends View {
    private final Paint paint = new Paint();
    /**
     * Percentage actually drawn, 0 to 100; moves only through the animator or the reset on hide.
     */
    private float shown;
    /**
     * Last clamped value passed to setProgress, returned by getProgress; it can differ from shown
     * while animating.
     */
    private int progress;
    private ValueAnimator animator;

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.lite_blue));
    }

    public void setProgressBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            stopAnimation();
            // Reset so the next load starts drawing from an empty bar.
            shown = 0;
            progress = 0;
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        animateTo(this.progress, 200);
    }

    /** Loading: creeps towards 90% over ten seconds unless real progress overtakes it. */
    public void setLoading(boolean loading) {
        if (loading) {
            // If real progress has already pushed shown to 90 or more, animateTo returns and
            // nothing creeps.
            animateTo(90, 10000);
        } else {
            stopAnimation();
        }
    }

    private void animateTo(float target, long duration) {
        stopAnimation();
        // A lower target only stops the running animation: with shown at 60, setProgress(40)
        // leaves the bar at 60.
        if (target <= shown) {
            return;
        }
        // Starts from the current shown value, so a new target continues from where the bar is
        // rather than jumping.
        animator = ValueAnimator.ofFloat(shown, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width scales with shown: on a 1080-pixel-wide bar, shown 50 fills 540 pixels.
        canvas.drawRect(0, 0, getWidth() * shown / 100f, getHeight(), paint);
    }
}
