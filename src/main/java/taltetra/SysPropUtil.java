package taltetra;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties, a hidden API, through reflection).
 */
public class SysPropUtil {

    public static String get(String key) {
        return getWithDefault(key, "");
    }

    /** def when the property is unset or can't be read. */
    public static String getWithDefault(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Throwable e) {
            return def;
        }
    }
}
