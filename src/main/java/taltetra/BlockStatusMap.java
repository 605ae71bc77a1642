/*
 * Keeps each app's notification block choice in one preference string of comma-separated
 * package:status pairs, and rewrites the whole string on every change. isBlocked uses an explicit
 * choice first. With no choice, it treats an app as blocked unless BlockedNumbers lists it.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps the user set the Notification Cleaner to block (1) or let through (0). An app not in
 * the map follows BlockedNumbers.
 */
public class BlockStatusMap {
    private static final String KEY = "key_notification_block_status";

    public static synchronized Map<String, Integer> load(Context context) {
        Map<String, Integer> map = new HashMap<>();
        String stored = PrefsUtils.getString(context, KEY, "");
        // Example: "a.b:1,c.d:0" loads as {a.b=1, c.d=0}. An empty string splits into one empty
        // entry, which has no colon and is skipped.
        for (String entry : stored.split(",")) {
            int sep = entry.lastIndexOf(':');
            // Using lastIndexOf with sep > 0 skips entries that have no colon or an empty package
            // name. Any value other than "1" reads as 0.
            if (sep > 0) {
                map.put(entry.substring(0, sep), "1".equals(entry.substring(sep + 1)) ? 1 : 0);
            }
        }
        return map;
    }

    public static synchronized void setBlocked(Context context, String packageName, boolean blocked) {
        Map<String, Integer> map = load(context);
        map.put(packageName, blocked ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        // HashMap order is unspecified, so the saved order can change between saves; load does not
        // depend on it.
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        PrefsUtils.putString(context, KEY, sb.toString());
    }

    // Whether the cleaner takes this app's notifications.
    public static boolean isBlocked(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Integer status = load(context).get(packageName);
        if (status != null) {
            return status == 1;
        }
        return !BlockedNumbers.load(context).contains(packageName);
    }
}
