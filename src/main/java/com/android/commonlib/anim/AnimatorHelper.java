/*
 * Passes straight to ObjectAnimator.ofFloat: it animates a view's named float property through the
 * given values and does not start the animator.
 */
package com.android.commonlib.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animator factory shared by the screens.
 */
public class AnimatorHelper {
    public static ObjectAnimator ofFloat(View target, String property, float[] values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }
}
