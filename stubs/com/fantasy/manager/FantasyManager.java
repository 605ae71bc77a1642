/*
 * Stand-in for the privacy/guide SDK's page gate (outside code, not served here). The SDK would
 * open its own entrance or guide page in place of the app's page; it has no pages on this
 * machine, so every app page may open. The privacy state itself is FantasyCore's.
 */
package com.fantasy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FantasyManager {

    public static boolean isInitialized(Context context) {
        return true;
    }

    public static boolean checkEntrance(Activity activity, Intent intent, boolean initialized, String className) {
        return true;
    }

    public static boolean checkGuide(Activity activity, Intent intent, boolean initialized, String className) {
        return true;
    }
}
