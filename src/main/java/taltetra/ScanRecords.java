package taltetra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each scene notification was last shown, by its key, in seconds; "key_all" holds the last
 * one of any key. Scenes keep a global gap (notification_scene_global.prop,
 * scene.global.interval, in hours) between two notifications.
 */
public class ScanRecords {
    public static final String KEY_ALL = "key_all";
    private static final String PREFS = "notification_scene_records";
    private static final ScanRecords INSTANCE = new ScanRecords();

    public static ScanRecords getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key was never recorded.
     */
    public long getLastTime(Context context, String tag) {
        return prefs(context).getLong(tag, 0L);
    }

    public void saveRecord(Context context, String tag, int level, long seconds) {
        prefs(context).edit().putLong(tag, seconds).putInt(tag + "_level", level).apply();
    }

    public void reset(Context context, String tag) {
        prefs(context).edit().remove(tag).remove(tag + "_level").apply();
    }

    /**
     * True once the global gap has passed since the last scene notification.
     */
    public boolean canNotify(Context context) {
        long gap = IntervalUnit.HOURS.toMillis(ConfigReader2.getInt(context,
                "notification_scene_global.prop", "scene.global.interval", 2)) / 1000;
        long now = System.currentTimeMillis() / 1000;
        long last = getLastTime(context, KEY_ALL);
        return last <= 0 || now - last >= gap || now < last;
    }
}
