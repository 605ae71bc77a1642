/*
 * Stand-in for the remote-config SDK's second reader name (outside code, not served here):
 * the same .prop files and defaults as ConfigReader.
 */
package taltetra;

import android.content.Context;

public final class ConfigReader2 {
    private ConfigReader2() {
    }

    public static String getString(Context context, String file, String key, String def) {
        return ConfigReader.getString(context, file, key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return ConfigReader.getLong(context, file, key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return ConfigReader.getInt(context, file, key, def);
    }

    public static float getFloat(Context context, String file, String key, float def) {
        return ConfigReader.getFloat(context, file, key, def);
    }
}
