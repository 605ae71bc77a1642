/*
 * Decides how a boost request is presented and starts the boost through ProcessBoostManager.
 * startBoost checks device and app state in a fixed order and asks the MemoryBoostCallback to show
 * either the result or a popup, logging the outcome only for the MemoryBoostPage page. The two
 * start methods wrap a BoostCallbackAdapter in a relay that forwards every manager event to it,
 * dropping events when it is null. The firstRun flag, cleared by every startBoost path, allows the
 * accessibility popup on the first call only.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.apus.taskmanager.AppCacheCleaner;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.security.pro.service.ProcessBoostManager;
import com.albeno.security.pro.service.BoostResult.BoostResultItem;
import com.albeno.security.pro.widget.BoostAnimation;

import taltetra.AppStateChecker;
import taltetra.BoostState;
import taltetra.DeviceStateHelper;
import taltetra.EventTracker;
import taltetra.ProcessBoostHelper;

import java.util.List;

/**
 * 一键加速逻辑控制类
 */

public class BoostPresenter {

    /**
     * Application context taken from the constructor argument; it stays null when no context is
     * given, as do boostState and settings.
     */
    private Context context;

    private BoostState boostState = null;
    private AppStateChecker settings = null;
    private BoostPresenter.MemoryBoostCallback listener;

    private String pageName = null;

    /**
     * Set by setBoostDisabled; when true, startBoost shows the popup, unless the first check has
     * already chosen the result.
     */
    private boolean boostDisabled = false;
    /**
     * When true, the first startBoost call that gets past the earlier checks shows the popup;
     * later calls ignore it.
     */
    private boolean accessibilityMode = false;

    // 一键加速是否首次显示
    private boolean firstRun = true;

    /**
     * Receives startBoost's choice: onShowResult for the result screen, onShowPopup for the popup.
     */
    public interface MemoryBoostCallback {
        void onShowResult();
        void onShowPopup();
    }

    /**
     * Keeps the application context of the one passed in, and fetches the boost state and the
     * state checker from it once.
     */
    public BoostPresenter(Context context, String pageName) {
        if (context != null) {
            this.context = context.getApplicationContext();
            this.boostState = ProcessBoostHelper.getBoostState(this.context);
            this.settings = new AppStateChecker(this.context);
        }

        this.pageName = pageName;
    }

    public void setListener(BoostPresenter.MemoryBoostCallback listener) {
        this.listener = listener;
    }

    public void setBoostDisabled(boolean booster) {
        boostDisabled = booster;
    }

    public void setAccessibilityMode(boolean accessibilityMode) {
        this.accessibilityMode = accessibilityMode;
    }

    /**
     * Checks run in this order and the first match wins: a blocked or unsupported state shows the
     * result, a running cache clean or a disabled boost shows the popup, accessibility mode on the
     * first call shows the popup, and anything else shows the result. For example, with
     * hibernation unsupported the result is shown even when boostDisabled is true.
     */
    public void startBoost() {
        boolean boostBlocked = ProcessBoostHelper.isBoostBlocked(this.context, this.boostState);
        boolean listenerServiceEnabled = DeviceStateHelper.isNotificationAccessEnabled(this.context);
        boolean hibernateSupported = DeviceStateHelper.isHibernateSupported();
        boolean appInForeground = this.settings.isAppForeground();

        // Any one of these is enough: boost blocked, notification access on, no hibernation
        // support, or the app in the foreground.
        if (boostBlocked || listenerServiceEnabled || !hibernateSupported || appInForeground) {
            // Unlike the later branches, this one logs its event only when a listener is set.
            if (this.listener != null) {
                this.listener.onShowResult();
                if ("MemoryBoostPage".equals(this.pageName)) {
                    EventTracker.logEvent(this.context, "Rocket", null, "MemoryBoostPage", "Hibernate", null, -1, null, null, null);
                }
            }
            this.firstRun = false;
            return;
        }

        // Reached only when hibernation is supported and the other first-branch states are all
        // false.
        if (AppCacheCleaner.isCleaningInProgress(this.context) || this.boostDisabled) {
            if (this.listener != null) {
                this.listener.onShowPopup();
            }
            if ("MemoryBoostPage".equals(this.pageName)) {
                EventTracker.logEvent(this.context, "Rocket", null, "MemoryBoostPage", "AccessibilityPopup", null, -1, null, null, null);
            }
            this.firstRun = false;
            return;
        }

        // firstRun is still true only if no earlier startBoost call has run, since every path
        // clears it.
        if (this.firstRun && this.accessibilityMode) {
            if (this.listener != null) {
                this.listener.onShowPopup();
            }
            if ("MemoryBoostPage".equals(this.pageName)) {
                EventTracker.logEvent(this.context, "Rocket", null, "MemoryBoostPage", "AccessibilityPopup", null, -1, null, null, null);
            }
            this.firstRun = false;
            return;
        }

        if (this.listener != null) {
            this.listener.onShowResult();
            if ("MemoryBoostPage".equals(this.pageName)) {
                EventTracker.logEvent(this.context, "Rocket", null, "MemoryBoostPage", "Boost", null, -1, null, null, null);
            }
        }

        // Cleared on every path, so the accessibility popup can appear at most once per presenter.
        this.firstRun = false;
    }

    /**
     * Same as startBoostPageAnimated with animation on.
     */
    public void startBoostPage(List<ProcessRunningInfo> list, final BoostCallbackAdapter callback) {
        startBoostPageAnimated(list, callback, true);
    }

    /**
     * Does nothing, not even the page-view log, when the list is null or empty. Otherwise the
     * manager gets a relay whose methods pass each event, with the same arguments, to callback; a
     * null callback turns every event into a no-op.
     */
    public void startBoostPageAnimated(List<ProcessRunningInfo> list, final BoostCallbackAdapter callback, boolean animated) {
        if (list == null || list.isEmpty()) {
            return;
        }
        EventTracker.logPageView("MemoryBoostAnimationPageShow", "Activity", "MemoryBoostPage");
        ProcessBoostManager.getInstance(this.context).startBoost(animated, list, new ProcessBoostManager.BoostCallback() {

            @Override
            public void onProgressDetail(String processName, int useMemory, int processCount, List<String> extraData, boolean isHibernateSupported) {

                if (callback != null) {
                    callback.onProgressDetail(processName, useMemory, processCount, extraData, isHibernateSupported);
                }

            }

            @Override
            public void onResume() {
                if (callback != null) {
                    callback.onResume();
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProcessCleared(BoostResultItem result, List<String> detail) {
                if (callback != null) {
                    callback.onProcessCleared(result, detail);
                }
            }

            @Override
            public void onProgress(String processName, int useMemory, int processCount, List<String> extraData) {
                if (callback != null) {
                    callback.onProgress(processName, useMemory, processCount, extraData);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onPause() {
                if (callback != null) {
                    callback.onPause();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 一键加速动画
     */
    public void startBoostAnimation(ViewGroup cnt, List<ProcessRunningInfo> list, final BoostCallbackAdapter callback, boolean animated) {
        // As in startBoostPageAnimated, a null or empty list returns before logging or touching
        // the container.
        if (list == null || list.isEmpty()) {
            return;
        }
        EventTracker.logPageView("MemoryBoostAnimationPageShow", "Activity", "MemoryBoostPage");
        // The same callback object is used twice: cast to the animation listener for the
        // container, and wrapped in the event relay.
        ProcessBoostManager.getInstance(this.context).startBoostAnimation(cnt, (BoostAnimation.BoostAnimationListener) callback, list, new ProcessBoostManager.BoostCallback() {

            @Override
            public void onProgressDetail(String processName, int useMemory, int processCount, List<String> extraData, boolean isHibernateSupported) {

                if (callback != null) {
                    callback.onProgressDetail(processName, useMemory, processCount, extraData, isHibernateSupported);
                }

            }

            @Override
            public void onResume() {
                if (callback != null) {
                    callback.onResume();
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProcessCleared(BoostResultItem result, List<String> detail) {
                if (callback != null) {
                    callback.onProcessCleared(result, detail);
                }
            }

            @Override
            public void onProgress(String processName, int useMemory, int processCount, List<String> extraData) {
                if (callback != null) {
                    callback.onProgress(processName, useMemory, processCount, extraData);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onPause() {
                if (callback != null) {
                    callback.onPause();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Passes the pair straight to the manager singleton for this context.
     */
    public void saveSetting(String key, String value) {
        ProcessBoostManager.getInstance(this.context).saveSetting(key, value);
    }

    /**
     * True only when notification access is enabled.
     */
    public boolean isDeviceReady() {
        return DeviceStateHelper.isNotificationAccessEnabled(this.context);
    }

    /**
     * True when the boost is blocked, or when hibernation is supported and notification access is
     * on; for example, not blocked, supported and access off gives false.
     */
    public boolean needsBoost() {
        boolean blocked = ProcessBoostHelper.isBoostBlocked(this.context, this.boostState);
        boolean deviceReady = DeviceStateHelper.isNotificationAccessEnabled(this.context);
        boolean hibernateSupported = DeviceStateHelper.isHibernateSupported();

        return blocked || (hibernateSupported && deviceReady);
    }
}
