package com.albeno.global.utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window types for the app's overlays.
 */
public class ScanCountUtils {
    /**
     * From Android O every overlay must be TYPE_APPLICATION_OVERLAY; before it a full-screen cover
     * (alternate) uses the system-error layer and a plain one the phone layer.
     */
    public static int getWindowType(Context context, boolean alternate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return alternate ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getOverlayType(Context context, boolean alternate) {
        return getWindowType(context, alternate);
    }
}
