package taltetra;

import android.content.Context;

import com.lib.notification.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the Notification Cleaner lets through while the user has not chosen for them: the
 * apps whose messages Message Security keeps.
 */
public class BlockedNumbers {
    public static List<String> load(Context context) {
        return new ArrayList<>(NotificationSettings.getSecurityApps(context));
    }
}
