package com.k.permission;

/**
 * A permission in a request's list.
 */
public class PermissionItem extends PermissionEntry {
    /** The permission's name for the user, and its icon (0 for none). */
    public String label;
    public int iconRes;
    /** false: a denial is an answer like a grant. */
    public boolean required = true;

    public PermissionItem(String permission) {
        super(permission);
    }

    public PermissionItem(String permission, String label, int iconRes) {
        super(permission);
        this.label = label;
        this.iconRes = iconRes;
    }
}
