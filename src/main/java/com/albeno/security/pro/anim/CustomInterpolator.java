package com.albeno.security.pro.anim;

import android.view.animation.Interpolator;

/**
 * A quick start that eases into the end: 1 - (1 - t)^3.
 */
public class CustomInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }
}
