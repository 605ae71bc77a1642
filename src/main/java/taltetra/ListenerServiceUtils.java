/*
 * Reads the secure setting that lists granted notification listeners as colon-separated component
 * names. It reports whether any entry has this app's package and ends with the given class name.
 */
package taltetra;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether a notification listener service of this app has been granted notification access.
 */
public class ListenerServiceUtils {

    public static boolean isEnabled(Context context, String className) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String component : enabled.split(":")) {
            // className must match the text after the slash exactly. Checking both ends keeps a
            // same-named service of another package from counting.
            if (component.endsWith("/" + className) && component.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
