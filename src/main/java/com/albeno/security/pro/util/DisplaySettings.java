/*
 * Reads and writes display-related boolean preferences. When never set, the float-window and
 * desktop flags fall back to defaults chosen by platform level; the float-window default also
 * depends on FloatWindowUtils.hasFloatWindowPermission.
 */
package com.albeno.security.pro.util;

import android.content.Context;
import android.os.Build;

import com.albeno.global.utils.PrefsUtils;

import taltetra.FloatWindowUtils;

public class DisplaySettings {
    public static void setRootPermissionOpened(Context context, boolean opened) {
        PrefsUtils.putBoolean(context, "sp_key_is_open_root_permission", opened);
    }

    public static boolean isFloatWindowOpen(Context context) {
        // Before API 21 the default is true; from 21 on it follows the permission check, but only
        // until a value is stored.
        return PrefsUtils.getBoolean(context, "sp_key_is_open_float_window", Build.VERSION.SDK_INT < 21 || FloatWindowUtils.hasFloatWindowPermission(context));
    }

    public static boolean isShowInDesktop(Context context) {
        // Defaults to true only below API 21.
        return PrefsUtils.getBoolean(context, "sp_key_is_show_in_desktop", Build.VERSION.SDK_INT < 21);
    }

    public static void setFloatWindowOpen(Context context, boolean open) {
        PrefsUtils.putBoolean(context, "sp_key_is_open_float_window", open);
    }

    public static void setShowInDesktop(Context context, boolean show) {
        PrefsUtils.putBoolean(context, "sp_key_is_show_in_desktop", show);
    }
}
