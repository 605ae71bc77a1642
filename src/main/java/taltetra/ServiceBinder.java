package taltetra;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Looks up a system service's binder by name (android.os.ServiceManager, a hidden API, through
 * reflection); null when there is none or it can't be reached.
 */
public class ServiceBinder {

    public static IBinder getService(String name) {
        try {
            Class<?> manager = Class.forName("android.os.ServiceManager");
            Method getService = manager.getMethod("getService", String.class);
            return (IBinder) getService.invoke(null, name);
        } catch (Throwable e) {
            return null;
        }
    }
}
