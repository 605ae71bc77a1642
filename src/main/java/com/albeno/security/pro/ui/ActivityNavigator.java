/*
 * Static helpers that open or close screens; each does nothing while CallStateMonitor reports
 * ringing. The target classes are public static fields, and callers must assign them before the
 * matching launch method runs. setCurrentActivity and clearCurrentActivity track one activity.
 * isCurrentTask compares that activity's task id with the caller's, and the result decides between
 * finishing the caller and starting a target in a new task with fixed flags and extras.
 */
package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import taltetra.CallStateMonitor;

public class ActivityNavigator {

    /**
     * Class started by restartFromStack and by both branches of finishOrRestart.
     */
    public static Class restartTarget;
    /**
     * Class started by launchHome.
     */
    public static Class homeTarget;
    public static Class secondaryTarget;
    public static Class tertiaryTarget;
    public static Class quaternaryTarget;
    /**
     * Last activity given to setCurrentActivity; only isCurrentTask reads it.
     */
    private static Activity currentActivity;

    /**
     * Finishes the caller when it shares a task with the tracked activity, so the screen beneath
     * it shows again. Otherwise it opens GobackBridgeActivity, and a non-Activity context always
     * takes this launch path.
     */
    public static void launchGobackBridge(Context context) {
        if (CallStateMonitor.getInstance(context).isRinging()) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isCurrentTask(activity)) {
                activity.finish();
                return;
            }
        }
        Intent intent = new Intent(context, GobackBridgeActivity.class);
        intent.addFlags(0x10800000 | 0x00008000);
        intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
        context.startActivity(intent);
    }

    /**
     * Unlike launchGobackBridge, this never finishes the caller. The extras bundle is copied in
     * before the "component" string is put, so a "component" key inside extras is overwritten by
     * the flattened name.
     */
    public static void launchGobackBridgeWithComponent(Context context, ComponentName componentName, Bundle extras) {
        if (CallStateMonitor.getInstance(context).isRinging()) {
            return;
        }
        Intent intent = new Intent(context, GobackBridgeActivity.class);
        intent.addFlags(0x10800000 | 0x00008000);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (componentName != null) {
            intent.putExtra("component", componentName.flattenToString());
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same task check as launchGobackBridge but launches restartTarget with "restart"
     * set. A negative targetId leaves out the stack-navigator extra, so -1 sends only the three
     * fixed extras.
     */
    public static void restartFromStack(Context context, int targetId) {
        if (CallStateMonitor.getInstance(context).isRinging()) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isCurrentTask(activity)) {
                activity.finish();
                return;
            }
        }
        Intent intent = new Intent(context, restartTarget);
        intent.addFlags(0x10800000 | 0x00008000);
        if (targetId >= 0) {
            intent.putExtra("extra_from_activity_stack_navigator", targetId);
        }
        intent.putExtra("restart", true);
        intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
        intent.putExtra("extra_type_enter_anim", 1);
        context.startActivity(intent);
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Clears only when the same instance is passed, so a late call from an older activity can't
     * drop a newer one set after it.
     */
    public static void clearCurrentActivity(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    /**
     * Returns false when either side is null, so with nothing tracked every caller counts as being
     * in another task.
     */
    private static boolean isCurrentTask(Activity activity) {
        if (activity == null) return false;
        if (currentActivity == null) return false;
        return currentActivity.getTaskId() == activity.getTaskId();
    }

    public static void finishOrRestart(Activity activity, int targetId) {
        if (CallStateMonitor.getInstance(activity).isRinging()) {
            return;
        }
        if (isCurrentTask(activity)) {
            // Only targetId 305 starts restartTarget over the finishing activity, carrying the id;
            // any other id just finishes.
            if (targetId == 305) {
                Intent intent = new Intent(activity, restartTarget);
                intent.addFlags(0x04000000);
                intent.putExtra("extra_from_activity_stack_navigator", targetId);
                activity.startActivity(intent);
            }
            activity.finish();
        } else {
            // When the caller is in another task, this builds the same Intent as restartFromStack.
            Intent intent = new Intent(activity, restartTarget);
            intent.addFlags(0x10800000 | 0x00008000);
            if (targetId >= 0) {
                intent.putExtra("extra_from_activity_stack_navigator", targetId);
            }
            intent.putExtra("restart", true);
            intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
            intent.putExtra("extra_type_enter_anim", 1);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts homeTarget with no extras and no task check.
     */
    public static void launchHome(Context context) {
        if (CallStateMonitor.getInstance(context).isRinging()) {
            return;
        }
        Intent intent = new Intent(context, homeTarget);
        intent.addFlags(0x10800000 | 0x00008000);
        context.startActivity(intent);
    }
}
