package com.albeno.security.pro.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.ActionDispatcher;
import taltetra.CallBlockStats;

/**
 * From the app's start, the actions the app dispatches reach the reporter: counts add up, and a
 * stop keeps its value.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRelayJobsTest {

    @Test
    public void dispatchedActionsReachTheReporter() {
        Application app = RuntimeEnvironment.getApplication();
        // A blocked call's result, reported twice.
        CallBlockStats.reportResult("10001");
        CallBlockStats.reportResult("10001");
        ActionDispatcher.dispatchStop(app, 10033, 5);

        SharedPreferences report = app.getSharedPreferences("action_report", 0);
        assertEquals(2L, report.getLong("count_10696", 0L));
        assertEquals(5L, report.getLong("value_10033", 0L));
    }
}
