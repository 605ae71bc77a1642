/*
 * Logs at info level, but only when GlobalConfig.DEBUG is true.
 */
package org.lorvaria.ssplib;

import android.util.Log;

public class TotalLog {
    public static void log(String tag, String msg) {
        if (GlobalConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
