/*
 * Stand-in for the launcher stats SDK's logger (outside code, not served here). Events go to the
 * log; no data leaves the device.
 */
package com.albeno.launcher.stats.log;

import android.util.Log;

public class StatsLogger {
    public static void logEvent(String name, String type, String page) {
        Log.d("StatsLogger", name + " " + type + " " + page);
    }
}
