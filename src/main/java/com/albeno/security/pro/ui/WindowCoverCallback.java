/*
 * Keeps static flags for whether the boost and power-save cover windows are showing and, on
 * removal, sends a broadcast limited to this app's package so other code can react. Adding a
 * window only sets its flag. Removal clears the flag and sends an intent only if setContext has
 * supplied a context, so setContext must run first for removals to be announced. All state is
 * shared static fields with no synchronization.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 用于处理view 被 windowCover 覆盖前的一些逻辑
 */

public class WindowCoverCallback {

    /**
     * Stays false here, so every Log call in this class is skipped.
     */
    private static boolean debugLogging = false;

    private static boolean boostWindowShowing;
    private static boolean powerSaveWindowShowing;

    /**
     * Held for the life of the process; while null, both removal callbacks still clear their flags
     * but send nothing.
     */
    private static Context context;

    public static void setContext(Context context) {
        WindowCoverCallback.context = context;
    }

    public static void onBoostWindowAdded() {
        boostWindowShowing = true;
    }

    public static void onBoostWindowRemoved() {
        boostWindowShowing = false;
        if (debugLogging) {
            Log.v("WindowCoverCallback", "onBoostWindowRemoved !");
        }

        if (context != null) {
            Intent intent = new Intent("action_boost_window_removed");
            // setPackage restricts delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static void onPowerSaveWindowAdded() {
        if (debugLogging) {
            Log.v("WindowCoverCallback", "onPowerSaveWindowAdded !");
        }
        powerSaveWindowShowing = true;
    }

    public static void onPowerSaveWindowRemoved() {
        powerSaveWindowShowing = false;
        if (debugLogging) {
            Log.v("WindowCoverCallback", "onPowerSaveWindowRemoved");
        }

        if (context != null) {
            Intent intent = new Intent("action_powersave_window_removed");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            if (debugLogging) {
                Log.v("WindowCoverCallback", "send broadcast ACTION_POWERSAVEWINDOW_REMOVED");
            }
        }
    }

    public static boolean isBoostWindowShowing() {
        return boostWindowShowing;
    }

    public static boolean isPowerSaveWindowShowing() {
        return powerSaveWindowShowing;
    }

}
