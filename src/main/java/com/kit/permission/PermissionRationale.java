package com.kit.permission;

/**
 * Tells a caller that the system suggests explaining a permission before it is asked again.
 */
public class PermissionRationale {
    public final String permission;

    public PermissionRationale(String permission) {
        this.permission = permission;
    }
}
