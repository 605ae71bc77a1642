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

    /** Permission guide id of usage access. */
    public static final int PERMISSION_USAGE_ACCESS = 2010;

    /** Whether the app already holds the permission of a guide id. */
    public static boolean hasFlag(Context context, int id) {
        return id == PERMISSION_USAGE_ACCESS && taltetra.AccessDialog.hasUsageAccess(context);
    }

    private static final String KEY_GUIDE_SHOWN = "sp_key_junk_usage_guide_count";

    /**
     * How often the junk clean's usage guide was shown (acc: counted over all versions, the same
     * count here).
     */
    public static int getCount(Context context, boolean acc) {
        return PrefsUtils.getInt(context, KEY_GUIDE_SHOWN, 0);
    }

    /**
     * The usage guide before a junk clean is offered while it was shown fewer than 3 times.
     */
    public static boolean isGuideEnabled(Context context) {
        return getCount(context, false) < 3;
    }

    public static void recordGuideShown(Context context) {
        PrefsUtils.putInt(context, KEY_GUIDE_SHOWN, getCount(context, false) + 1);
    }

    /**
     * After the first time, the guide is shown again on every third clean.
     */
    public static boolean shouldShowGuideAgain(Context context) {
        String key = "sp_key_junk_clean_since_guide";
        int cleans = PrefsUtils.getInt(context, key, 0) + 1;
        if (cleans >= 3) {
            PrefsUtils.putInt(context, key, 0);
            recordGuideShown(context);
            return true;
        }
        PrefsUtils.putInt(context, key, cleans);
        return false;
    }

    /** Whether the guide for a permission id should be shown (the app lacks it). */
    public static boolean shouldShow(Context context, int id) {
        return !hasFlag(context, id);
    }
}
