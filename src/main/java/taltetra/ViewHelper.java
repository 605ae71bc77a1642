package taltetra;

import android.view.View;

/**
 * Puts a recycled view back to its resting state after an animation moved, scaled or faded it.
 */
public class ViewHelper {
    private static final java.util.Map<View, android.animation.ObjectAnimator> IDLE_ANIMATORS = new java.util.WeakHashMap<>();

    public static void reset(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        android.animation.ObjectAnimator idle = IDLE_ANIMATORS.remove(view);
        if (idle != null) {
            idle.cancel();
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        view.setRotation(0f);
    }

    /**
     * Lets a view float up and down by a few pixels until its animation is cancelled.
     */
    public static void startIdleAnimation(View view) {
        if (view == null) {
            return;
        }
        android.animation.ObjectAnimator idle = android.animation.ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -12f);
        idle.setDuration(1000);
        idle.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        idle.setRepeatMode(android.animation.ValueAnimator.REVERSE);
        android.animation.ObjectAnimator old = IDLE_ANIMATORS.put(view, idle);
        if (old != null) {
            old.cancel();
        }
        idle.start();
    }
}
