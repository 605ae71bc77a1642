/*
 * Stores and reads string preferences under URL-derived keys. The two methods use different
 * prefixes: saveHashedUrlValue writes "urlh_" plus the hash code, while getUrlValue reads "url_"
 * plus the given text.
 */
package com.albeno.security.pro.util;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

public class UrlCacheUtils {
    public static void saveHashedUrlValue(Context context, String url, String value) {
        String prefix = "urlh_";
        // URLs with the same hashCode share one entry, and a null url throws.
        PrefsUtils.putString(context, prefix + String.valueOf(url.hashCode()), value);
    }

    public static String getUrlValue(Context context, String prefix, String defaultValue) {
        return PrefsUtils.getString(context, "url_" + prefix, defaultValue);
    }
}
