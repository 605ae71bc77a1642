/*
 * Resolves an installed app's label through PackageManager, behind several aliases that give the
 * same result, and lists the package names of installed apps.
 */
package taltetra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the label installed apps show; an app that is not installed has none (""), and the
 * callers put their own name in its place.
 */
public class AppLabelResolver {
    public static String getAppLabel(Context context, String packageName) {
        // With no context or no package the input comes back unchanged: a null package yields
        // null, and a package with no context yields its own name.
        if (context == null || packageName == null) {
            return packageName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 reads only the ApplicationInfo that the label lookup needs.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields "" rather than its name.
            return "";
        }
    }

    public static String getAppName(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    public static String getLabel(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    public static String resolve(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    public static String resolveLabel(Context context, String packageName) {
        return getAppLabel(context, packageName);
    }

    /** The package names of all installed apps. */
    public static List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        // Flags 0 reads just the basic PackageInfo. A null list gives an empty result.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                names.add(info.packageName);
            }
        }
        return names;
    }
}
