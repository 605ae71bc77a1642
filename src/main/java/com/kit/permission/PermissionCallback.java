package com.kit.permission;

/**
 * A request's callback with two more hooks: onStart before the request, and onRationale when
 * the permission was refused before and the system suggests an explanation.
 */
public abstract class PermissionCallback extends com.k.permission.PermissionCallback {
    public void onStart() {
    }

    public void onRationale(PermissionRationale rationale) {
    }
}
