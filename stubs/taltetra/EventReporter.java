/*
 * Stand-in for the browser's analytics reporter (outside code, not served here).
 * Every call writes the event to the log; no data leaves the device.
 */
package taltetra;

import android.util.Log;

public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void report(String event, String label) {
        Log.d(TAG, event + " " + label);
    }

    public static void reportEvent(String event, String label) {
        Log.d(TAG, event + " " + label);
    }

    public static void reportEventWithExtra(String event, String label, String extra) {
        Log.d(TAG, event + " " + label + " " + extra);
    }

    public static void reportDuration(String event, long millis) {
        Log.d(TAG, event + " " + millis + " ms");
    }
}
