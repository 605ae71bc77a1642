/*
 * Opens the system usage-access settings and, while the user is there, watches this package's
 * usage-stats app-op through AppOpsManager. The watcher is registered before the screen opens and
 * checks the grant itself on each change. On a grant it posts to the main looper, unregisters and
 * then calls onAccessGranted. show, dismiss and a grant all end the watch through release.
 */
package taltetra;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

/**
 * Takes the user to the system's usage-access screen and tells the callback once the app has
 * been granted usage access there.
 */
public class AccessDialog {

    public interface Callback {
        /**
         * The defaults chain, so a callback that overrides only onFinished still hears of the
         * grant.
         */
        default void onAccessGranted() {
            onFinished();
        }

        default void onFinished() {
        }
    }

    private final Callback callback;
    private AppOpsManager appOps;
    private AppOpsManager.OnOpChangedListener watcher;

    public AccessDialog(Callback callback) {
        this.callback = callback;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED read as not granted.
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public void show(final Activity activity) {
        // Drops any earlier watcher, so repeated calls keep only one registered.
        release();
        // The watcher keeps the application context, not the activity.
        final Context app = activity.getApplicationContext();
        appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            final Handler main = new Handler(Looper.getMainLooper());
            watcher = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    // Changes for other packages, and changes that leave access off, are ignored.
                    if (app.getPackageName().equals(packageName) && hasUsageAccess(app)) {
                        // Posting runs the release and the callback on the main looper.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                release();
                                if (callback != null) {
                                    callback.onAccessGranted();
                                }
                            }
                        });
                    }
                }
            };
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getPackageName(), watcher);
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
            // If the settings screen cannot open, the watch ends and the callback is never called.
            release();
        }
    }

    public void dismiss() {
        release();
    }

    public void release() {
        // appOps stays set and only the watcher is cleared, so a second release does nothing.
        if (appOps != null && watcher != null) {
            appOps.stopWatchingMode(watcher);
        }
        watcher = null;
    }
}
