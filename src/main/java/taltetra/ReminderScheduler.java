package taltetra;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

/**
 * Keeps, per feature key, the time the feature was last used, from which its reminder is due.
 */
public class ReminderScheduler {

    public static void record(Context context, String key) {
        PrefsUtils.putLong(context, key, System.currentTimeMillis());
    }

    public static void schedule(Context context, String key) {
        record(context, key);
    }
}
