package com.albeno.global.utils;

import android.content.Context;

/**
 * Whether an app is installed, by package name. isInstalled and isAppInstalled are one check.
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return com.albeno.security.pro.util.PackageUtils.getPackageInfo(context, packageName) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
