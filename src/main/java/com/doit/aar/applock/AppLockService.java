/*
 * Polls usage events every CHECK_INTERVAL on the main looper, from onCreate until onDestroy, to
 * find the last app that moved to the foreground since the previous poll. When that app changes
 * and is not this app, any earlier unlock is cleared. If the binder then reports the new app as
 * locked, the password screen opens for it. unlockedPackage is static so the password screen can
 * set it, and it lasts only until some other app comes to the front.
 */
package com.doit.aar.applock;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.doit.aar.applock.activity.AppLockPasswordActivity;

/**
 * Watches which app comes to the front (usage stats) and asks for the password before a locked
 * app shows. An app stays unlocked until another app comes to the front.
 */
public class AppLockService extends Service {

    /**
     * Milliseconds between polls.
     */
    static final long CHECK_INTERVAL = 500;

    private static String unlockedPackage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last front package seen; a check runs only when it changes, so a locked app is not asked
     * for again on every poll.
     */
    private String foregroundPackage;
    private long lastCheck;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    /** The password was given for this app: let it show until the user leaves it. */
    public static void setUnlocked(String packageName) {
        unlockedPackage = packageName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the first query window one interval back, so the first poll covers the last 500
        // ms.
        lastCheck = System.currentTimeMillis() - CHECK_INTERVAL;
        handler.post(check);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void checkForeground() {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // Each window runs from the previous poll to now, and lastCheck then moves to now, so no
        // event is read twice.
        UsageEvents events = usm.queryEvents(lastCheck, now);
        lastCheck = now;
        String front = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Keeps the last foreground event: if A and then B moved to the front in one window,
            // front ends as B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        if (front == null || front.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = front;
        // This app, including the password screen itself, is not checked and does not clear
        // unlockedPackage. So after the password is given for X, returning from the password
        // screen to X finds front equal to unlockedPackage and asks nothing.
        if (front.equals(getPackageName())) {
            return;
        }
        // Any other app clears the unlock, so leaving X for Y and coming back to X asks for the
        // password again.
        if (!front.equals(unlockedPackage)) {
            unlockedPackage = null;
            IAppLockService appLock = AppLockClient.getAppLock();
            try {
                // With no binder yet, no check is made; if the call fails, no password screen is
                // shown for this change of app.
                if (appLock != null && appLock.isLocked(front)) {
                    AppLockPasswordActivity.startForPackage(this, front);
                }
            } catch (RemoteException e) {
            }
        }
    }
}
