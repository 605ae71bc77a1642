/*
 * Stand-in for the browser's analytics SDK entry (outside code, not served here).
 * The tracker writes each event to the log; no data leaves the device.
 */
package taltetra;

import android.util.Log;

public final class EventTrackerHolder {
    private static final EventTracker TRACKER = new EventTracker();

    private EventTrackerHolder() {
    }

    public static EventTracker getTracker() {
        return TRACKER;
    }

    public static class EventTracker {
        private static void log(String kind, Object... args) {
            StringBuilder sb = new StringBuilder(kind);
            for (Object a : args) {
                if (a instanceof android.content.Context) continue;
                sb.append(' ').append(a);
            }
            Log.d("EventTracker", sb.toString());
        }

        public void logEvent(Object... args) { log("event", args); }
        public void logValue(Object... args) { log("value", args); }
        public void logValueWithTag(Object... args) { log("value", args); }
    }
}
