/*
 * Stand-in for the analytics SDK's event tracker (outside code, not served here).
 * Every call writes the event to the log; no data leaves the device.
 */
package taltetra;

import android.util.Log;

public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    private static void log(String kind, Object... args) {
        StringBuilder sb = new StringBuilder(kind);
        if (args != null) {
            for (Object a : args) {
                if (a instanceof android.content.Context) continue;
                sb.append(' ').append(a);
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static void logAction(Object... args) { log("action", args); }
    public static void logAdPage(Object... args) { log("adPage", args); }
    public static void logClick(Object... args) { log("click", args); }
    public static void logClickEvent(Object... args) { log("click", args); }
    public static void logCountEvent(Object... args) { log("count", args); }
    public static void logEvent(Object... args) { log("event", args); }
    public static void logEventDetail(Object... args) { log("event", args); }
    public static void logEventWithCount(Object... args) { log("count", args); }
    public static void logEventWithLabel(Object... args) { log("event", args); }
    public static void logEventWithSource(Object... args) { log("event", args); }
    public static void logEventWithValue(Object... args) { log("value", args); }
    public static void logFeatureEnter(Object... args) { log("feature", args); }
    public static void logFeatureUsage(Object... args) { log("feature", args); }
    public static void logFragmentEvent(Object... args) { log("fragment", args); }
    public static void logOperation(Object... args) { log("operation", args); }
    public static void logPageClick(Object... args) { log("pageClick", args); }
    public static void logPageShow(Object... args) { log("pageShow", args); }
    public static void logPageView(Object... args) { log("pageView", args); }
    public static void logScan(Object... args) { log("scan", args); }
    public static void logShow(Object... args) { log("show", args); }
    public static void logShowEvent(Object... args) { log("show", args); }
    public static void logTypedEvent(Object... args) { log("event", args); }
    public static void logValueEvent(Object... args) { log("value", args); }
    public static void track(Object... args) { log("track", args); }
    public static void trackClick(Object... args) { log("click", args); }
    public static void trackEvent(Object... args) { log("event", args); }
    public static void trackItemChecked(Object... args) { log("checked", args); }
    public static void trackOperation(Object... args) { log("operation", args); }
}
