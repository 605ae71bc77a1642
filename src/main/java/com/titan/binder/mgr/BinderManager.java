package com.titan.binder.mgr;

import android.content.Context;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's named binder services. The application registers the provider that makes them; a
 * service is made on its first request and kept. getBinder is getService under another name.
 */
public class BinderManager {
    private static ServiceProvider provider;
    private static final Map<String, IBinder> services = new HashMap<>();

    public static synchronized void setServiceProvider(ServiceProvider serviceProvider) {
        provider = serviceProvider;
        services.clear();
    }

    /**
     * Null when no provider is registered or it has no service of that name.
     */
    public static synchronized IBinder getService(Context context, String name) {
        IBinder binder = services.get(name);
        if (binder == null && provider != null) {
            binder = provider.getService(name);
            if (binder != null) {
                services.put(name, binder);
            }
        }
        return binder;
    }

    public static IBinder getBinder(Context context, String name) {
        return getService(context, name);
    }

    public interface ServiceProvider {
        IBinder getService(String name);

        void startCoreService();
    }
}
