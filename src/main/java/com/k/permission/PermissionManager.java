/*
 * Turns a plain array of names into a PermissionConfig and hands it to PermissionUtils.
 * forceRequest stays false, so a refused permission the system no longer asks for is only
 * reported, not sent to settings.
 */
package com.k.permission;

import android.content.Context;

import java.util.Arrays;

/**
 * Entry point that requests a group of permissions (see {@link PermissionUtils}).
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void request(Context context, String[] permissions, PermissionCallback callback) {
        PermissionConfig config = new PermissionConfig.Builder()
                .setPermissions(Arrays.asList(permissions)).build();
        PermissionUtils.requestPermissions(context, config, callback);
    }
}
