/*
 * Stand-in for the AppLock module's entry page (a separate module, not in this tree): it has no
 * screen to open here, so the call only logs.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.util.Log;

public class AppLockMainActivity2 {

    public static void start(Activity activity) {
        Log.i("AppLock", "AppLock module is not part of this build");
    }
}
