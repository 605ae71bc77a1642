/*
 * Reads Android system properties through reflection on the hidden SystemProperties class, which
 * is resolved once in the static block. If that lookup fails the method stays null, and every
 * property getter then returns the caller's default.
 */
package taltetra;

import android.os.Build;

import java.lang.reflect.Method;

public class SystemProps {
    public static Class<?> propsClass = null;
    public static Method getStringMethod = null;

    static {
        // Any Throwable is swallowed so that class loading never fails here; a null
        // getStringMethod is then the only sign of the failure.
        try {
            propsClass = Class.forName("android.os.SystemProperties");
            getStringMethod = propsClass.getDeclaredMethod("get", new Class<?> [] {
                    String.class, String.class
            });
            getStringMethod.setAccessible(true);
        } catch (Throwable e) {
        }
    }

    public static String getModel(String def) {
        // Build.MODEL is read directly, and def is used only when it is null.
        return null == Build.MODEL ? def : Build.MODEL;
    }

    public static String getPlatform(String def) {
        if (null != getStringMethod) {
            try {
                // A null result from the property call maps to def, and any reflection failure
                // also returns def.
                String platform = (String) getStringMethod.invoke(null, "ro.board.platform", null);
                return null == platform ? def : platform;
            } catch (Throwable e) {
            }
        }

        return def;
    }

    public static String getProperty(String key, String def) {
        if (null != getStringMethod) {
            try {
                String platform = (String) getStringMethod.invoke(null, key, null);
                return null == platform ? def : platform;
            } catch (Throwable e) {
            }
        }

        return def;
    }
}
