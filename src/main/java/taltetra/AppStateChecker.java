package taltetra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The state of this app's own process.
 */
public class AppStateChecker {
    private final Context context;

    public AppStateChecker(Context context) {
        this.context = context;
    }

    private static volatile boolean stopped;

    /** Packages that root did not take, left for the clean app by app. */
    private static final java.util.Set<String> queued = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

    public void add(String packageName) {
        queued.add(packageName);
    }

    /**
     * The caches of all apps can be trimmed at once with root.
     */
    public boolean canCleanAll(long timeout) {
        return DeviceStateHelper.isReady();
    }

    /**
     * App by app, the accessibility service clears each cache from the app's settings page.
     */
    public boolean canCleanPerApp(long timeout) {
        return DeviceStateHelper.isEnabled(context);
    }

    /**
     * Asks the package manager, as root, to free all app caches.
     */
    public void cleanAll(long timeout) {
        stopped = false;
        try {
            java.lang.Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "pm trim-caches 999G"});
            process.waitFor();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the app's settings page, where the accessibility service clears its cache.
     */
    public void cleanPackage(String packageName) {
        if (stopped) {
            return;
        }
        queued.remove(packageName);
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + packageName));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void stop(boolean perApp) {
        stopped = true;
    }

    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
