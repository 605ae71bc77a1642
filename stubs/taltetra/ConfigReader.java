/*
 * Stand-in for the remote-config SDK's property reader (outside code, not served here).
 * A config file "x.prop" is read from files/cloud_props/x.prop when the cloud has delivered one,
 * else from the app's assets; the system property cloud.<key> comes before both. A key that is
 * absent, or a value that does not parse, gives the caller's default.
 */
package taltetra;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class ConfigReader {
    private static final Map<String, Properties> CACHE = new HashMap<>();
    private static IBinder binder;

    private ConfigReader() {
    }

    /** The folder the cloud writes its config files to. */
    public static File getConfigDir(Context context) {
        return new File(context.getFilesDir(), "cloud_props");
    }

    /** Reads (again) one config file, after the cloud has updated it. */
    public static void load(Context context, String file) {
        synchronized (CACHE) {
            CACHE.remove(file);
        }
        props(context, file);
    }

    private static Properties props(Context context, String file) {
        synchronized (CACHE) {
            Properties p = CACHE.get(file);
            if (p != null) return p;
            p = new Properties();
            if (context != null) {
                File f = new File(getConfigDir(context), file);
                try (InputStream in = f.exists() ? new FileInputStream(f) : context.getAssets().open(file)) {
                    p.load(in);
                } catch (Exception ignored) {
                    // no such file: every key takes the caller's default
                }
                CACHE.put(file, p);
            }
            return p;
        }
    }

    public static String getString(Context context, String file, String key, String def) {
        // On this machine a system property "cloud.<key>" stands for a value the cloud delivered.
        String v = System.getProperty("cloud." + key);
        if (v == null) v = props(context, file).getProperty(key);
        return v == null ? def : v.trim();
    }

    public static String getValue(Context context, String file, String key, String def) {
        return getString(context, file, key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        try {
            return Long.parseLong(getString(context, file, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getValue(Context context, String file, String key, long def) {
        return getLong(context, file, key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        try {
            return Integer.parseInt(getString(context, file, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(Context context, String file, String key, float def) {
        try {
            return Float.parseFloat(getString(context, file, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The binder other processes reach the config through ("cloud_property"). */
    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new Binder();
        }
        return binder;
    }
}
