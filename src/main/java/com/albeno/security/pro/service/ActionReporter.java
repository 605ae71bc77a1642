package com.albeno.security.pro.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import taltetra.AnalyticsLogger;

/**
 * Records the app's actions as ActionDispatcher hands them on and passes each to analytics.
 * reportStart adds the event's count to the action's total ("count_" + action); reportStop keeps
 * the value the action stopped with ("value_" + action). Both live in the "action_report" store.
 */
public class ActionReporter {
    private static ActionReporter instance;
    private final Context context;

    private ActionReporter(Context context) {
        this.context = context;
    }

    public static synchronized ActionReporter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ActionReporter(app);
        }
        return instance;
    }

    public void reportStart(int action, int count) {
        SharedPreferences prefs = prefs();
        String key = "count_" + action;
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + count).apply();
        log(action, "count_l", count);
    }

    public void reportStop(int action, int value) {
        prefs().edit().putLong("value_" + action, value).apply();
        log(action, "value_l", value);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("action_report", Context.MODE_PRIVATE);
    }

    private void log(int action, String key, int value) {
        Bundle data = new Bundle();
        data.putLong(key, value);
        AnalyticsLogger.logEvent(context, action, data);
    }
}
