package com.ui.lib.permission;

import android.Manifest;

/**
 * The runtime permissions the app's features need.
 */
public class PermissionConstants {
    /** Storage, which the cleaners and scanners need. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS = REQUIRED_PERMISSIONS;
}
