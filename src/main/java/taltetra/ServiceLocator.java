package taltetra;

import android.content.Context;

/**
 * System services by name; get, getService and getSystemService are the same lookup.
 */
public class ServiceLocator {
    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object get(Context context, String name) {
        return getSystemService(context, name);
    }

    public static Object getService(Context context, String name) {
        return getSystemService(context, name);
    }
}
