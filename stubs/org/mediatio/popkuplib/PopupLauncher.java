/*
 * Stand-in for the popup SDK's launcher hook (outside code, not served here). The app registers
 * its Callback, which the SDK calls to open the app from one of its popups; the stand-in shows no
 * popups, so it only keeps the callback.
 */
package org.mediatio.popkuplib;

import android.content.Context;

public class PopupLauncher {
    private static Callback callback;

    public static void setCallback(Callback launcher) {
        callback = launcher;
    }

    public interface Callback {
        boolean launchApp(Context context, boolean isForce);

        boolean relaunchApp(Context context, boolean isForce);
    }
}
