package taltetra;

import android.content.Context;

import com.lib.notification.NotificationInterceptor;

/**
 * Starts the notification module (its listener callback) if the app's start has not yet.
 */
public class AppInitializer {
    public static void init(Context context) {
        NotificationInterceptor.init(context);
    }
}
