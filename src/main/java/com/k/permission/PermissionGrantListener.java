package com.k.permission;

/**
 * Told once every watched permission is granted.
 */
public interface PermissionGrantListener {
    void onPermissionsGranted(String[] grantedPermissions);
}
