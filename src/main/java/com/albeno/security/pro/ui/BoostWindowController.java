/*
 * Shows a full-screen overlay view while a process boost runs, driven by the
 * ProcessBoostManager.BoostCallback methods. onBoostPrepared and onBoostStart call show, and the
 * completed, failed, aborted and interrupted callbacks call hide. There is one singleton per mode:
 * the default mode uses MemoryBoostView, while alternateMode uses LegacyBoostView and listens for
 * screen on and off broadcasts until unregisterScreenReceiver. hide drops the view, and the next
 * show builds a new one. The screenOff, pendingHide and pendingShow flags hold a stop requested
 * mid-animation until the view reports its animation has finished.
 */
package com.albeno.security.pro.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.ScanCountUtils;
import com.albeno.security.pro.service.ProcessBoostManager;
import com.albeno.security.pro.service.boost.BoostResultItem;
import com.albeno.security.pro.widget.BoostView;
import com.albeno.security.pro.widget.LegacyBoostView;
import com.albeno.security.pro.widget.MemoryBoostView;
import com.ultron.era.keepalive.KeepAliveRegistry;

import taltetra.ServiceLocator;

import java.util.List;

public class BoostWindowController implements ProcessBoostManager.BoostCallback {

    /**
     * hide sets this to null, and initBoostView rebuilds it on the next show.
     */
    private BoostView boostView;

    private WindowManager windowManager;
    /**
     * Filled once by initLayoutParams and reused for every addView.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * True only between a successful addView and the next hide.
     */
    private boolean showing;

    private Context context = null;

    /**
     * Set by onBoostStopped; together with pendingHide, it is one of the two triggers
     * dismissIfReady accepts.
     */
    private boolean screenOff = false;
    private boolean pendingHide = false;
    /**
     * True once the view's animation has finished, or when a prepared boost has no items;
     * dismissIfReady hides only while it is true.
     */
    private boolean pendingShow = false;
    private boolean alternateMode = false;

    /**
     * Separate instances for the default and alternate modes; each keeps the context it was first
     * created with.
     */
    private static BoostWindowController sInstance;
    private static BoostWindowController sAltInstance;

    private boolean receiverRegistered = false;
    /**
     * Forwards screen on and off to the current view; it is registered only in alternate mode.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (boostView != null) {
                    boostView.setScreenOn(true);
                }

            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (boostView != null) {
                    boostView.setScreenOn(false);
                }

            }

        }

    };

    /**
     * Message what 1 hides the window if it is showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isShowing()) {
                    hide();
                }
            }

        }

    };

    public void updateBoostText(String type, String text) {
        if (boostView != null) {
            boostView.updateText(type, text);
        }
    }

    /**
     * The current boost's result item, given notifyDone when the view finishes or the boost ends
     * early. Stop and completion clear it, so later callbacks skip the notify.
     */
    private BoostResultItem dataCallback = null;

    public static BoostWindowController getInstance(Context context) {
       return getInstance(context, false);
    }

    /**
     * The class lock makes concurrent first calls create one instance per mode; the context passed
     * on later calls is ignored.
     */
    public static BoostWindowController getInstance(Context context, boolean alternateMode) {
        synchronized (BoostWindowController.class) {
            if (!alternateMode) {
                if (sInstance == null) {
                    sInstance = new BoostWindowController(context, alternateMode);
                }
                return sInstance;
            } else {
                if (sAltInstance == null) {
                    sAltInstance = new BoostWindowController(context, alternateMode);
                }
                return sAltInstance;
            }
        }
    }

    /**
     * Leaves all fields at their defaults and skips view, window and receiver setup; the embedded
     * subclass calls this constructor and does its own setup.
     */
    public BoostWindowController(Context context) {
    }

    public BoostWindowController(Context context, boolean alternateMode) {
        this.context = context;
        this.alternateMode = alternateMode;
        initBoostView();
        initLayoutParams();
        if (this.alternateMode) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            this.context.registerReceiver(screenReceiver, intentFilter);

            receiverRegistered = true;
        }
    }

    private void initBoostView() {
        if (boostView != null) {
            return;
        }

        if (alternateMode) {
            boostView = new LegacyBoostView(context);
        } else {
            boostView = new MemoryBoostView(context);
        }
        // boostView is non-null after construction, so this sets pendingShow to false.
        pendingShow = boostView == null;
        if (boostView != null) {
            boostView.setBoostViewCallback(new BoostView.BoostAnimationListener() {
                @Override
                public void onAnimationFinished() {
                    pendingShow = true;
                    dismissIfReady();
                }

                @Override
                public void onFinish(boolean close) {
                    if (close) {
                        hide();
                    }

                    if (dataCallback != null) {
                        dataCallback.notifyDone();
                    }

                }

                @Override
                public void onCancel() {
                    hide();

                    if (dataCallback != null) {
                        dataCallback.notifyDone();
                    }
                }
            });
        }
    }

    private void dismissIfReady() {
        if ((screenOff || pendingHide) && pendingShow) {
            pendingShow = false;
            hide();
        }
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) ServiceLocator.getSystemService(context, Context.WINDOW_SERVICE);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.type = 2003;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Alternate mode replaces the flags, dropping FLAG_KEEP_SCREEN_ON and adding a full dim
        // behind and layout-in-screen.
        if (alternateMode) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.dimAmount = 1.0F;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // The final window type comes from ScanCountUtils.getWindowType for this mode.
        layoutParams.type = ScanCountUtils.getWindowType(context, alternateMode);
    }

    /**
     * Rebuilds the view if an earlier hide dropped it. If addView throws, showing stays false, so
     * a later call can try again.
     */
    public void show() {
        initBoostView();
        if (!isShowing() && boostView != null) {
            try {
                windowManager.addView(boostView.getBoostView(), layoutParams);
                boostView.setWindowShowing(true);
                showing = true;
                WindowCoverCallback.onBoostWindowAdded();
                PrefsUtils.putBoolean(context, "key_boost-window_showing", true);
                // Registered under this instance's hashCode, the same key hide uses to unregister.
                KeepAliveRegistry.register(context, hashCode());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases and removes the view, then marks the window hidden and stores that in preferences
     * even if removeView threw; a throw leaves boostView set.
     */
    public void hide() {
        if (!isShowing()) {
            return;
        }
        if (boostView != null) {
            boostView.release();
            try {
                windowManager.removeView(boostView.getBoostView());
                boostView.setWindowShowing(false);
                boostView = null;
                KeepAliveRegistry.unregister(context, hashCode());
            } catch (Exception e) {
            }
        }
        showing = false;
        WindowCoverCallback.onBoostWindowRemoved();
        PrefsUtils.putBoolean(context, "key_boost-window_showing", false);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onBoostProgress(String label, int index, int total, List<String> apps) {
        if (boostView != null) {
            boostView.updateProgress(label, index, total, apps);
        }
    }

    @Override
    public void onBoostLabel(String label) {
        if (boostView != null) {
            boostView.updateLabel(label);
        }
    }

    /**
     * A stop only marks screenOff. The window closes now if the animation has already finished;
     * otherwise it closes when onAnimationFinished calls dismissIfReady.
     */
    @Override
    public void onBoostStopped() {
        screenOff = true;
        dismissIfReady();
        dataCallback = null;
    }

    /**
     * Hides at once without waiting for the animation. dataCallback is cleared first, so it gets
     * no notifyDone; action_cancel_job is then broadcast only to this app's package.
     */
    @Override
    public void onBoostCompleted(String label, int index, int total, List<String> apps, boolean close) {
        pendingHide = true;
        dataCallback = null;
        hide();

        Intent cancelIntent = new Intent("action_cancel_job");
        cancelIntent.setPackage(context.getPackageName());
        context.sendBroadcast(cancelIntent);
    }

    @Override
    public void onBoostAborted() {
        hide();

        if (dataCallback != null) {
            dataCallback.notifyDone();
        }
    }

    @Override
    public void onBoostStart() {
        show();
    }

    /**
     * itemData must be non-null. A boost with items, or any boost in alternate mode, shows the
     * window. An empty boost only sets pendingShow, so a later stop can pass dismissIfReady at
     * once; the reset flags start each boost fresh.
     */
    @Override
    public void onBoostPrepared(BoostResultItem itemData, List<String> boostedApps) {
        pendingShow = false;
        if ((itemData.items != null && !itemData.items.isEmpty()) || alternateMode) {
            show();
        } else {
            pendingShow = true;
        }

        screenOff = false;
        pendingHide = false;
        this.dataCallback = itemData;

        if (boostView != null) {
            boostView.setDatas(boostedApps);
        }
    }

    @Override
    public void onBoostFailed() {
        hide();

        if (dataCallback != null) {
            dataCallback.notifyDone();
        }
    }

    @Override
    public void onBoostInterrupted() {
        hide();

        if (dataCallback != null) {
            dataCallback.notifyDone();
        }
    }

    public boolean isAlternateMode() {
        return alternateMode;
    }

    /**
     * Later calls do nothing because the receiver is dropped and the flag cleared; an exception
     * from unregisterReceiver is ignored.
     */
    public void unregisterScreenReceiver() {
        if (receiverRegistered && context != null && screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
            screenReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onBoostIdle() {

    }
}
