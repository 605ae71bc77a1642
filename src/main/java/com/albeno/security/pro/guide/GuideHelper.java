package com.albeno.security.pro.guide;

import android.app.Activity;

/**
 * Permission guide tip for a screen that opened the app-details Settings page.
 */
public class GuideHelper {

    public static GuideTip show(Activity activity, String message) {
        return GuideTips.show(activity, message);
    }
}
