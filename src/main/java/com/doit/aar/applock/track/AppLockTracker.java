package com.doit.aar.applock.track;

/**
 * The module's events, handed to the tracker that the app sets.
 */
public class AppLockTracker {

    private static BaseEventTracker tracker;

    public static void setTracker(BaseEventTracker eventTracker) {
        tracker = eventTracker;
    }

    public static void logEvent(int eventId) {
        if (tracker != null) {
            tracker.track(eventId);
        }
    }
}
