package com.albeno.security.pro.widget;

/**
 * The boost animation played inside a screen.
 */
public interface BoostAnimation {
    interface BoostAnimationListener extends BoostView.BoostAnimationListener {
    }
}
