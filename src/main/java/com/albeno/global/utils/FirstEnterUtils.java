package com.albeno.global.utils;

import android.content.Context;

/**
 * The time the app was first started, written once by the application at its first start.
 */
public class FirstEnterUtils {
    private static final String KEY_FIRST_ENTER_TIME = "sp_key_first_enter_time";

    /**
     * Returns 0 before the first start has been recorded.
     */
    public static long getFirstEnterTime(Context context) {
        return PrefsUtils.getLong(context, KEY_FIRST_ENTER_TIME, 0L);
    }

    /**
     * Records now as the first start unless one is already stored; true when this was the first.
     */
    public static boolean markFirstEnter(Context context) {
        if (getFirstEnterTime(context) > 0) {
            return false;
        }
        PrefsUtils.putLong(context, KEY_FIRST_ENTER_TIME, System.currentTimeMillis());
        return true;
    }
}
