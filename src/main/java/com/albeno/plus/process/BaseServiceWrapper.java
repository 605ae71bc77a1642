/*
 * A bound Android service whose binder turns each startService call into message 1 on a handler,
 * which passes the intent on to this service's own onStartCommand with flags 1 and start id 1. The
 * handler is created with no looper argument, so it runs on the looper of the thread that
 * constructed the service. A static running flag is set in onCreate and cleared in onDestroy, and
 * verifyPackage returns that flag whatever package name it is given. Preference lookups are
 * answered by the application context instead of the service's own context.
 */
package com.albeno.plus.process;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class BaseServiceWrapper extends Service {

    /**
     * Holds the service only weakly, so queued messages cannot keep a destroyed service reachable;
     * handleMessage drops any message once the reference is cleared.
     */
    private ServiceHandler handler = new ServiceHandler(this);

    /**
     * Static, so it is shared by every instance, and whichever onCreate or onDestroy ran last
     * decides its value.
     */
    private static boolean running = false;

    private taltetra.IDefaultBinder.Stub binder = new taltetra.IDefaultBinder.Stub() {
        @Override
        public void startService(Intent intent) throws RemoteException {
            // Binder calls arrive on a binder thread; posting the intent moves the onStartCommand
            // call onto the handler's looper.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = intent;
            handler.sendMessage(message);
        }

        @Override
        public boolean verifyPackage(String packageName) throws RemoteException {
            return running;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;

        if (null != handler) {
            // Discards start requests still queued, so none is delivered after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Goes through the application object's getSharedPreferences, so any override there also
        // applies to lookups made by this service.
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    private static class ServiceHandler extends Handler {
        WeakReference<BaseServiceWrapper> wrapperRef;

        ServiceHandler(BaseServiceWrapper wrapper) {
            wrapperRef = new WeakReference<>(wrapper);
        }

        public void handleMessage(Message msg) {
            if (wrapperRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    Intent intent = (Intent) msg.obj;
                    if (intent != null) {
                        // A null intent is skipped; every forwarded intent uses the same flags and
                        // start id, 1 and 1.
                        wrapperRef.get().onStartCommand(intent, 1, 1);
                    }
                    break;
            }
        }
    }
}
