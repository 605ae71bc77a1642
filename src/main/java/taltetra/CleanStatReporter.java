/*
 * Sends junk-scan statistics to EventTracker, each under the "Junk Files" category. Result events
 * carry the action, the target, the code and the size. The start, stop and scan-finished events
 * carry only their fixed action name and the source.
 */
package taltetra;

import android.content.Context;

/**
 * Statistics of a junk scan session: start, what the scan found, the clean result, the end.
 */
public class CleanStatReporter {

    /**
     * Passes its arguments straight to reportResult.
     */
    public static void report(Context context, String action, int code, boolean legacy, String target, long size) {
        reportResult(context, action, code, legacy, target, size);
    }

    public static void reportResult(Context context, String action, int code, boolean legacy, String target, long size) {
        EventTracker.logEvent("Junk Files", action, target, code, size);
    }

    public static void reportScanFinished(Context context, String source, boolean cache, boolean residual,
            boolean temp, boolean apk, boolean ad, boolean memory, Object lock) {
        // Logs one "ScanFinished" event with the source as its label.
        EventTracker.logEvent("Junk Files", "ScanFinished", source);
    }

    /**
     * "Start" and "Stop" are logged as separate events, and the later event does not refer back to
     * the earlier one.
     */
    public static void startTracking(Context context, String source, Object lock) {
        EventTracker.logEvent("Junk Files", "Start", source);
    }

    public static void stopTracking(Context context, String source, Object lock) {
        EventTracker.logEvent("Junk Files", "Stop", source);
    }
}
