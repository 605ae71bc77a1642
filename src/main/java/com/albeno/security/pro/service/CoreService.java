package com.albeno.security.pro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

/**
 * The app's resident service: started through the core service manager, it keeps the process
 * that holds the named binder services running, and a component that binds to it with a
 * service's name as the intent's action gets that service's binder.
 */
public class CoreService extends Service {
    // The notification scenes live as long as the service: their receivers, and the actions
    // that the scenes start the service with.
    private com.notification.scene.SceneManager sceneManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sceneManager = new com.notification.scene.SceneManager(this);
        sceneManager.registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sceneManager.handleStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sceneManager.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return null;
        }
        return BinderManager.getService(this, intent.getAction());
    }
}
