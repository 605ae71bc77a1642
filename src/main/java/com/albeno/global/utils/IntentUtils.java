/*
 * A single start attempt: null input or an unmatched intent yields false, anything else true.
 */
package com.albeno.global.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity from any context; false when nothing can handle the intent.
 */
public class IntentUtils {
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Android requires the new-task flag when starting outside an Activity; the flag is
            // set on the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
