package com.k.permission;

/**
 * A permission in a request's list.
 */
public class PermissionItem extends PermissionEntry {
    public PermissionItem(String permission) {
        super(permission);
    }
}
