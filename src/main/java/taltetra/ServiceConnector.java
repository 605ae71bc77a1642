package taltetra;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * Starts and stops the app's services for callers that go through the service manager client;
 * the services run in the app's own process, so the calls go to the context.
 */
public class ServiceConnector {
    private static ServiceConnector instance;
    private final Context context;

    private ServiceConnector(Context context) {
        this.context = context;
    }

    public static synchronized ServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceConnector(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void startService(Intent intent) throws RemoteException {
        context.startService(intent);
    }

    public void stopService(Intent intent) throws RemoteException {
        context.stopService(intent);
    }
}
