/*
 * Reads and writes the system screen-off timeout in milliseconds; writing through Settings.System
 * needs the WRITE_SETTINGS permission, and reading falls back to 30 seconds when unset.
 */
package com.albeno.security.pro.util;

import android.content.Context;
import android.provider.Settings;

public class ScreenTimeoutUtils {
    public static void setScreenOffTimeout(Context context, long time){
        Settings.System.putLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }
    public static long getScreenOffTimeout(Context context){
        return Settings.System.getLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
    }
}
