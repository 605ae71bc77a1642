package com.k.permission;

/**
 * One runtime permission, by its manifest name.
 */
public class PermissionEntry {
    public String permission;

    public PermissionEntry() {
    }

    public PermissionEntry(String permission) {
        this.permission = permission;
    }
}
