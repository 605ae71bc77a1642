package com.albeno.security.pro.util;

import android.content.Context;

import com.albeno.global.utils.BrowserUtils;

/**
 * Opens the app's Facebook page. The code names no page address, so it is a placeholder on the
 * host the app's other links use.
 */
public class FacebookPageHelper {
    public static final String PAGE_URL = "http://policy.example/facebook";

    public static boolean openLikePage(Context context) {
        return BrowserUtils.openUrl(context, PAGE_URL);
    }
}
