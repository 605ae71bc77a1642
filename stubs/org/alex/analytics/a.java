/*
 * Stand-in for the alex analytics SDK's short-named entry (outside code, not served here):
 * a() is the instance, b() the logger, b(name) a named tracker, a(id, args) logs an event.
 */
package org.alex.analytics;

import android.os.Bundle;
import taltetra.AnalyticsClient;

public final class a {
    private static final a INSTANCE = new a(new AnalyticsClient.Tracker("alex"));
    private final AnalyticsClient.Tracker tracker;

    private a(AnalyticsClient.Tracker tracker) {
        this.tracker = tracker;
    }

    public static a a() {
        return INSTANCE;
    }

    public a b() {
        return this;
    }

    public a b(String trackId) {
        return new a(tracker.setTrackId(trackId));
    }

    public void a(int eventId, Bundle args) {
        tracker.logEvent(eventId, args);
    }
}
