/*
 * Stand-in for the launcher stats SDK's event logger (outside code, not served here).
 * Every call writes the event to the log; no data leaves the device.
 */
package com.albeno.launcher.stats.event;

import android.util.Log;

public final class EventLogger {
    private EventLogger() {
    }

    private static void log(String kind, Object... args) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object a : args) sb.append(' ').append(a);
        Log.d("EventLogger", sb.toString());
    }

    public static void logClick(Object... args) { log("click", args); }
    public static void logPage(Object... args) { log("page", args); }
    public static void logShow(Object... args) { log("show", args); }
}
