/*
 * Handles one action per start and stops right after; only ACTION_ENTER_RUBBISH does any work,
 * recording the rubbish reminder key.
 */
package com.albeno.security.pro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import taltetra.ReminderScheduler;

/**
 * The app's background service for page events: entering the junk files page restarts the
 * junk reminder's count of days.
 */
public class BaseMainService extends Service {
    public static final String ACTION_ENTER_RUBBISH = "com.albeno.security.pro.enter.rubbish";

    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, BaseMainService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_ENTER_RUBBISH.equals(intent.getAction())) {
            ReminderScheduler.record(getApplicationContext(), "key_nday_rubbish");
        }
        // Stops only if no newer start is pending; START_NOT_STICKY keeps the system from
        // restarting the service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
