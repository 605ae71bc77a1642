package com.kit.permission;

/**
 * The permission checks under this package's name: the same as
 * {@link com.k.permission.PermissionUtils}.
 */
public class PermissionUtils extends com.k.permission.PermissionUtils {
}
