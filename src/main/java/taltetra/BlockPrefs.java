/*
 * Read-only typed accessors over block_u.prop through ConfigReader2. The int and string getters
 * fix their defaults at 0 and the empty string, while the float and long getters take the caller's
 * default.
 */
package taltetra;

import android.content.Context;

public class BlockPrefs {

	public static int getInt(Context context, String key) {
		return ConfigReader2.getInt(context, "block_u.prop", key, 0);
	}

	public static String getString(Context context, String key) {
		return ConfigReader2.getString(context, "block_u.prop", key, "");
	}

	public static float getFloat(Context context, String key, float defValue) {
		return ConfigReader2.getFloat(context, "block_u.prop", key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return ConfigReader2.getLong(context, "block_u.prop", key, defValue);
	}

}
