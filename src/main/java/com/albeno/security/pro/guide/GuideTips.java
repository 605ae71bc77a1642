package com.albeno.security.pro.guide;

import android.app.Activity;

/**
 * Shows a permission guide tip; an empty message shows nothing.
 */
public class GuideTips {

    public static GuideTip show(Activity activity, String message) {
        if (activity == null || message == null || message.length() == 0) {
            return null;
        }
        GuideTip tip = new GuideTip(activity, message);
        tip.show();
        return tip;
    }
}
