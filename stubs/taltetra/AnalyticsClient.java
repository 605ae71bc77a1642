/*
 * Stand-in for the alex analytics SDK's client (outside code, not served here), as
 * org.alex.analytics.AnalyticsFactory returns it. Events are written to the log only.
 */
package taltetra;

import android.os.Bundle;
import android.util.Log;

public class AnalyticsClient {
    private final String name;
    private final Tracker tracker;

    public AnalyticsClient(String name) {
        this.name = name;
        this.tracker = new Tracker(name);
    }

    public void logEvent(int eventId, Bundle data) {
        tracker.logEvent(eventId, data);
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void logValueChange(String key, String from, String to) {
        Log.d("Analytics", name + " value " + key + ": " + from + " -> " + to);
    }

    public void logSwitchChange(String key, boolean from, boolean to) {
        Log.d("Analytics", name + " switch " + key + ": " + from + " -> " + to);
    }

    /** A tracker with an optional category or track id; each event goes to the log. */
    public static class Tracker {
        private final String tag;

        public Tracker(String tag) {
            this.tag = tag;
        }

        public Tracker withCategory(String category) {
            return new Tracker(tag + "/" + category);
        }

        public Tracker setTrackId(String trackId) {
            return new Tracker(tag + "#" + trackId);
        }

        public void logPageView(String page) {
            Log.d("Analytics", tag + " page " + page);
        }

        public void logEvent(int eventId, Bundle data) {
            Log.d("Analytics", tag + " event " + eventId + " " + data);
        }
    }
}
