/*
 * Animates a shown number from its last value to a new one over one second. Listener calls follow
 * the animator's life: one onCountUpdate for each new rounded value, then onCountFinished when it
 * ends. A new animateTo cancels the running animation and starts from the last value reported, not
 * from the old target.
 */
package taltetra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Counts a shown number up (or down) to a new value and reports each step to its listener.
 */
public class CounterAnimator {
    /**
     * One second for every change, whatever the size of the difference.
     */
    private static final long DURATION = 1000L;

    private Listener listener;
    private ValueAnimator animator;
    /**
     * The last rounded value reported; it starts at 0 and is both the start point and the
     * no-change check for animateTo.
     */
    private long value;

    public void setListener(Listener counterListener) {
        listener = counterListener;
    }

    /**
     * A value equal to the current one is reported at once through onCountChanged.
     */
    public void animateTo(long target) {
        // Cancelling also triggers the old animator's onAnimationEnd, so onCountFinished fires for
        // the old run before the new one starts.
        if (animator != null) {
            animator.cancel();
        }
        // When the target equals the current value, there is no onCountUpdate; the listener gets
        // onCountChanged and then onCountFinished.
        if (target == value) {
            if (listener != null) {
                listener.onCountChanged(target);
                listener.onCountFinished();
            }
            return;
        }
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rounds each frame and skips repeated values. Going from 0 to 3, frames at 0.3,
                // 1.4 and 1.6 report 1 and then 2, once each.
                long step = Math.round((Float) animation.getAnimatedValue());
                if (step != value) {
                    value = step;
                    if (listener != null) {
                        listener.onCountUpdate(step);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCountFinished();
                }
            }
        });
        animator.start();
    }

    public interface Listener {
        void onCountUpdate(long val);

        void onCountChanged(long val);

        void onCountFinished();
    }
}
