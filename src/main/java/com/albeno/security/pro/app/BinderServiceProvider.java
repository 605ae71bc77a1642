/*
 * Maps service names to binder objects for BinderManager and starts the core background service
 * when asked. Every lookup except one takes its context from the Application stored by the
 * constructor. Both methods therefore rely on that field being non-null.
 */
package com.albeno.security.pro.app;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.apus.taskmanager.AppCacheCleaner;
import com.albeno.global.utils.SharedPrefProvider;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.service.ValueScaler;
import com.hitapp.AppInfoProvider;
import com.titan.binder.mgr.BinderManager;

import taltetra.AccessibilityHelper;
import taltetra.ConfigReader;
import taltetra.CoreServiceManager;
import taltetra.CpuTempManager;

public class BinderServiceProvider implements BinderManager.ServiceProvider {
    private Application application = null;

    public BinderServiceProvider(Application applictaion) {
        this.application = applictaion;
    }

    @Override
    public IBinder getService(String name) {
        // Names are compared exactly and case-sensitively, in order, and the first match returns.
        // Any other name, including null, falls through to the final null, so callers must handle
        // a missing binder.
        if ("cpu_temp".equals(name)) {
            return CpuTempManager.getBinder(application.getApplicationContext());
        }
        if ("cloud_config".equals(name)) {
            return AppCacheCleaner.getBinder(application.getApplicationContext());
        }
        if ("cloud_property".equals(name)) {
            return ConfigReader.getBinder(application.getApplicationContext());
        }
        if ("key_applock".equals(name)) {
            return com.doit.aar.applock.AppLockManager.getBinder(application.getApplicationContext());
        }
        if ("svc_key_mem".equals(name)) {
            return ValueScaler.getBinder(application.getApplicationContext());
        }
        if ("shared_pref".equals(name)) {
            return SharedPrefProvider.getBinder(application.getApplicationContext());
        }
        if ("AccessibilityManager".equals(name)) {
            return AccessibilityHelper.getBinder(application.getApplicationContext());
        }
        if ("service_manager".equals(name)) {
            return CoreServiceManager.getBinder(application.getApplicationContext());
        }
        // Unlike the other entries, this binder is obtained without a context argument.
        if ("notification_info".equals(name)) {
            return AppInfoProvider.getBinder();
        }

        return null;
    }

    @Override
    public void startCoreService() {
        try {
            // Any exception while starting the service is swallowed, so a failed start gives the
            // caller no signal.
            CoreServiceManager.getInstance(application).startService(new Intent(application, CoreService.class));
        } catch (Exception e) {}
    }
}
