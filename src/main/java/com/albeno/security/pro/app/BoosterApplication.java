package com.albeno.security.pro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.albeno.global.utils.FirstEnterUtils;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.splash.AvSplashActivity;
import com.notification.service.ListenerRegistry;
import com.doit.aar.applock.AppLockClient;
import com.doit.aar.applock.track.AppLockTracker;
import com.tencent.tinker.entry.ApplicationLike;
import com.titan.binder.mgr.BinderManager;
import com.torteren.block.CallBlockManager;
import com.torteren.block.service.BlockService;
import com.torrovex.receiver.OreoReceiverManager;

import org.mediatio.popkuplib.PopupLauncher;

import taltetra.ActionDispatcher;
import taltetra.AppLockManager;
import taltetra.AppLockTrackDelegate;
import taltetra.AppState;
import taltetra.CallNotificationHandler;
import taltetra.SecurityActionListenerImpl;
import taltetra.ServiceInterceptor;

/**
 * The application's delegate, built by TrueApp (TinkerApplication). It keeps the application
 * context, tracks whether any of the app's screens is started, and joins the app's modules.
 */
public class BoosterApplication extends ApplicationLike {
    public static Context sContext;
    private static int startedActivities;

    public BoosterApplication(Application application) {
        super(application);
    }

    /**
     * True while one of the app's activities is started.
     */
    public static boolean isInUi(Context context) {
        return startedActivities > 0;
    }

    /**
     * Starts the core service, which hosts the notification scenes, once the user has consented
     * (before that, the service filter turns it away for the rest of the process). The consent
     * SDK's page calls it when the user accepts.
     */
    public static void startCoreService(Context context) {
        if (com.fantasy.core.CoreState.isEnabled(context)) {
            com.notification.scene.SceneHelper.getHelper().startCoreService(context, null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Application app = getApplication();
        sContext = app;
        // A new process has no screen started yet.
        startedActivities = 0;
        AppState.appContext = app;
        // The antivirus engine, for a virus-database update that comes before any scan.
        com.albeno.av.lib.helper.EngineLoader.init(app);
        ActivityNavigator.restartTarget = AvSplashActivity.class;
        ActivityNavigator.homeTarget = HomeActivity.class;
        PopupLauncher.setCallback(new SplashLauncher());
        org.lorvaria.ssplib.SspSdk.init(app);
        BinderManager.setServiceProvider(new BinderServiceProvider(app));
        ServiceInterceptor.setFilter(new ComponentInterceptor(app));
        OreoReceiverManager.getInstance(app).checkDynamicRegister();
        ActionDispatcher.setHandler(new SecurityActionListenerImpl());
        AppLockTracker.setTracker(new AppLockTrackDelegate());
        AppLockClient.init(app, new AppLockManager(app));
        FirstEnterUtils.markFirstEnter(app);
        com.lib.notification.NotificationInterceptor.init(app);
        CallBlockManager.init(app);
        taltetra.CleanModuleApi.getInstance().init(app, new com.selritec.cache.support.RubbishModuleCallback(app));
        com.torteren.block.BlockCallbackRegistry.setCallback(new com.zaldetec.BlockCallNavigator(app));
        com.lib.notification.CleanResultHelper.getInstance().setCallback(new com.notification.nc.NotificationEventHandler(app));
        // The notification scenes: the app's pages for them, and the service that hosts them.
        com.notification.scene.SceneHelper.init(app, new NotificationScene(app));
        startCoreService(app);
        ListenerRegistry.getInstance().addListener(new CallNotificationHandler());
        if (CallBlockManager.isEnabled(app)) {
            BlockService.start(app);
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities <= 0) {
                    startedActivities = 0;
                    PrefsUtils.putLong(app, "sp_key_is_not_in_ui_time", System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
