/*
 * Reads int settings from blockcallshow_u.prop through ConfigReader2, defaulting to 0.
 */
package taltetra;

import android.content.Context;

public class BlockCallShowPrefs {

    public static int getInt(Context context, String key) {
        return ConfigReader2.getInt(context, "blockcallshow_u.prop", key, 0);
    }

}
