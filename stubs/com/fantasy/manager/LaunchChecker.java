/*
 * Stand-in for the popup SDK's launch gate (outside code, not served here). The SDK decides
 * whether one of its pages may open now; with no SDK rules on this machine every page may open.
 * isFreshLaunch is true for the first check of the process.
 */
package com.fantasy.manager;

import android.content.Context;
import android.content.Intent;

public class LaunchChecker {
    private static boolean checked = false;

    public static synchronized boolean isFreshLaunch(Context context) {
        boolean fresh = !checked;
        checked = true;
        return fresh;
    }

    public static boolean canLaunch(Context context, Intent intent, boolean freshLaunch, String className) {
        return true;
    }

    public static boolean canShow(Context context, Intent intent, boolean freshLaunch, String className) {
        return true;
    }
}
