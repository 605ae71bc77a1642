/*
 * Shared animation helpers: ready-made interpolators plus a registry of animators that are
 * currently running. Animators made by createFloatAnimator, or passed to addTrackingListener, get
 * one shared listener. That listener adds each animator to runningAnimators when it starts and
 * removes it when it ends or is cancelled. The set therefore holds the tracked animators that have
 * started but not yet stopped.
 */
package com.albeno.security.pro.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;

public class AnimUtils {
    public static final Interpolator customInterpolator = new CustomInterpolator();
    public static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final Interpolator strongAccelerateInterpolator = new AccelerateInterpolator(2f);
    public static final Interpolator mildAccelerateInterpolator = new AccelerateInterpolator(0.9f);
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(2f);
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Filled and emptied only by trackingListener; an animator that never got that listener is
     * never in this set.
     */
    static HashSet<Animator> runningAnimators = new HashSet<>();
    // Keeps track of animators that are currently running
    static Animator.AnimatorListener trackingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {
            // Removing an animator that is not in the set does nothing, so it is harmless when
            // both the cancel and the end callbacks fire for one animator.
            AnimUtils.runningAnimators.remove(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            AnimUtils.runningAnimators.remove(animator);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            AnimUtils.runningAnimators.add(animator);
        }
    };

    public static void addTrackingListener(Animator animator) {
        animator.addListener(trackingListener);
    }

    /**
     * A null target is logged with a stack trace and rethrown as a RuntimeException before
     * ObjectAnimator sees it; otherwise the returned animator is already tracked but not yet
     * started.
     */
    public static ObjectAnimator createFloatAnimator(Object target, Property property, float... values) {
        if (target == null) {
            RuntimeException runtimeException = new RuntimeException();
            Log.i("LauncherAnimUtils", "[catch]", runtimeException);
            throw runtimeException;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        addTrackingListener(animator);
        return animator;
    }
}
