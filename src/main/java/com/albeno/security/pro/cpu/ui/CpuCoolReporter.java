package com.albeno.security.pro.cpu.ui;

import android.content.Context;

import taltetra.EventTracker;

/**
 * Reports the outcome of a CPU cool-down to the analytics log.
 */
public class CpuCoolReporter {
    public static void report(Context context, float before, float after, float drop) {
        EventTracker.logEvent("CpuCooler", "CoolDown", String.valueOf(before), String.valueOf(after), String.valueOf(drop));
    }
}
