/*
 * Resolves app labels from package names. loadName looks up the label on LooperProvider's work
 * looper, then posts the result to the main looper for the callback. bindName is loadName with a
 * callback that sets the view's text. Only one instance exists at a time, and it is tied to one
 * application context.
 */
package taltetra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Loads app labels off the main thread and hands them to a view.
 */
public class ContactNameResolver {
    private static ContactNameResolver instance;

    private final Context context;
    /**
     * Every lookup runs on this one looper, so lookups finish in the order they were posted.
     */
    private final Handler workHandler = new Handler(LooperProvider.getWorkLooper());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContactNameResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactNameResolver getInstance(Context context) {
        // Compares application contexts by identity; a different one replaces the instance and
        // drops the old one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactNameResolver(context);
        }
        return instance;
    }

    // The app's label, or the package name when it is not installed.
    public CharSequence getLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks for no extra data. The catch covers any exception, not only a missing
            // package.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info);
        } catch (Exception e) {
            return packageName;
        }
    }

    public void loadName(final TextView view, final String packageName, final ContactNameCallback callback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the work looper, so the package manager call stays off the main thread.
                final CharSequence label = getLabel(packageName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the callback can touch the view. The
                        // callback must not be null.
                        callback.onNameLoaded(view, label);
                    }
                });
            }
        });
    }

    // Shows the app's label in the view.
    public void bindName(TextView view, String packageName) {
        loadName(view, packageName, new ContactNameCallback() {
            @Override
            public void onNameLoaded(TextView v, CharSequence name) {
                // v is the same view that was handed to loadName.
                v.setText(name);
            }
        });
    }
}
