package com.doit.aar.applock.track;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Reports the module's events to the app; one event is reported at most once per report interval.
 */
public abstract class BaseEventTracker {

    private final SparseArray<Long> lastReported = new SparseArray<>();

    protected abstract void reportEvent(int eventId);

    protected abstract void reportEventDetail(int eventId, String detail);

    protected abstract int getReportInterval();

    synchronized void track(int eventId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastReported.get(eventId);
        if (last != null && now - last < getReportInterval()) {
            return;
        }
        lastReported.put(eventId, now);
        reportEvent(eventId);
    }
}
