/*
 * Fills one shared, thread-safe list with the package names of launcher apps on the first load,
 * and serves that list from then on.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The package names of the apps that the launcher shows, other than this one, loaded once.
 */
public class AppListCache {
    public static final List<String> apps = new CopyOnWriteArrayList<>();

    public static synchronized void load(Context context) {
        // The list is filled only once. An empty result means the next call queries again.
        if (!apps.isEmpty()) {
            return;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // A package with several launcher activities is added once, and this app is left out.
            if (!pkg.equals(context.getPackageName()) && !apps.contains(pkg)) {
                apps.add(pkg);
            }
        }
    }
}
