/*
 * Reads and writes one boolean in the private preferences file named prefName; putBoolean uses
 * apply, so the write reaches disk later while reads in this process see it at once.
 */
package taltetra;

import android.content.Context;

/**
 * Reads and writes a value in a named SharedPreferences file.
 */
public class SharedPrefHelper {

    public static boolean getBoolean(String prefName, Context context, String key, boolean defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(String prefName, Context context, String key, boolean value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
