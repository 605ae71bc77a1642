package com.ui.lib.permission;

import android.Manifest;

/**
 * Permission groups under the names the feature pages use.
 */
public class PermissionGroups {
    public static final String[] REQUIRED_PERMISSIONS = PermissionConstants.REQUIRED_PERMISSIONS;

    /** Drawing over other apps (checked through the overlay setting). */
    public static final String[] FLOAT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};
}
