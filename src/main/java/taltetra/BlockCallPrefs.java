/*
 * Typed wrappers around PrefsUtils that read and write boolean, int and long settings. Each call
 * passes the fixed name "block_call" along with the caller's key, so all of these values share
 * that one name. Key, value and default pass through unchanged.
 */
package taltetra;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

public class BlockCallPrefs {

	public static void setBoolean(Context context, String key, boolean value) {
		PrefsUtils.setBoolean(context, key, "block_call", value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PrefsUtils.getBoolean(context, key, "block_call", defValue);
	}

	public static void setInt(Context context, String key, int value) {
		PrefsUtils.setInt(context, key, "block_call", value);
	}

	public static int getInt(Context context, String key, int defValue) {
		return PrefsUtils.getInt(context, key, "block_call", defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return PrefsUtils.getLong(context, key, "block_call", defValue);
	}

	public static void setLong(Context context, String key, long value) {
		PrefsUtils.setLong(context, key, "block_call", value);
	}


}
