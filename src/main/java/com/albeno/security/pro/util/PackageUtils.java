/*
 * Wraps PackageManager queries so that any exception becomes null or false. It also derives an MD5
 * fingerprint of an app's first signing certificate through Md5Utils.
 */
package com.albeno.security.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

    /**
     * Synchronized on the class, so concurrent callers query one at a time; returns null if the
     * query throws.
     */
    public synchronized static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packages = null;
        try {
            packages = pm.getInstalledPackages(0);
        } catch (Exception e) {
        }

        return packages;
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests basic info only; an unknown package throws NameNotFoundException,
            // which is caught and gives null.
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }

        return packageInfo;
    }

    public static PackageInfo getPackageInfoWithFlags(Context context, String pkgName, int flags) {
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(pkgName, flags);
        } catch (Exception e) {
        }

        return packageInfo;
    }

    public static boolean isPackageDisabled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();

        boolean disabled = false;
        try {
            // Only the explicit DISABLED state counts, so default, enabled and user-disabled
            // states give false; an unknown package throws and also gives false.
            disabled = pm.getApplicationEnabledSetting(pkgName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (Exception e) {
            disabled = false;
        }

        return disabled;
    }

    /**
     * PackageInfo.signatures is filled only when the info was requested with the signatures flag,
     * for example through getPackageInfoWithFlags; otherwise this returns null.
     */
    public static String getSignatureMd5(PackageInfo pi) {
        if (pi == null) {
            return null;
        }

        if (pi.signatures != null && pi.signatures.length > 0) {
            try {
                // Only the first signature is hashed.
                return Md5Utils.computeMd5(pi.signatures[0].toByteArray());
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }
}
