package taltetra;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Starts and stops the app's core services. An intent goes on to the service connector only when
 * the ServiceInterceptor's filter lets it through; the "service_manager" binder does the same for
 * callers that hold only the binder (the app's binder registry keeps the one it asked for).
 */
public class CoreServiceManager {
    private final Context context;

    private CoreServiceManager(Context context) {
        this.context = context;
    }

    public static CoreServiceManager getInstance(Context context) {
        return new CoreServiceManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * False when the filter turned the intent away.
     */
    public boolean startService(Intent intent) throws RemoteException {
        if (!ServiceInterceptor.accept(intent)) {
            return false;
        }
        ServiceConnector.getInstance(context).startService(intent);
        return true;
    }

    public boolean stopService(Intent intent) throws RemoteException {
        if (!ServiceInterceptor.accept(intent)) {
            return false;
        }
        ServiceConnector.getInstance(context).stopService(intent);
        return true;
    }

    public static IBinder getBinder(final Context context) {
        return new IServiceManager.Stub() {
            @Override
            public void startService(Intent intent) throws RemoteException {
                getInstance(context).startService(intent);
            }

            @Override
            public void stopService(Intent intent) throws RemoteException {
                getInstance(context).stopService(intent);
            }
        };
    }
}
