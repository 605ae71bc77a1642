package com.albeno.security.pro.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.albeno.global.utils.PrefsUtils;
import com.hitapp.AppInfoProvider;

import taltetra.ConfigReader;
import taltetra.CpuTempLevel;
import taltetra.CpuTempManager;
import taltetra.EventTracker;
import taltetra.LooperProvider;
import taltetra.NetworkStatus;

/**
 * Singleton that chooses which guide bubble the home screen shows and drives its two progress
 * animations. requestCheck posts message 4 with a context to checkHandler, which runs on the
 * LooperProvider looper. That handler gates on network state and threat count, tries the CPU
 * bubble before the notification bubble, and posts a code from 0 to 3 to uiHandler. uiHandler
 * turns each code into the matching BubbleListener call. Showing a bubble bumps a stored counter,
 * logs a show event and records a static show time. The mark...Clicked methods use that show time
 * to log the elapsed seconds, and they store the click times that start the cooldowns.
 */
public class HomeGuideManager {

    private ValueAnimator cpuAnimator;
    private ValueAnimator countAnimator;
    private ValueAnimator.AnimatorUpdateListener cpuListener;
    private ValueAnimator.AnimatorUpdateListener countListener;
    /**
     * Last CPU temperature read by a check, starting at 0. A failed read keeps the old value, and
     * in mode 1 it is the end value of the count animation.
     */
    private float cpuValue = 0f;
    private HomeGuideManager.ProgressListener progressListener;
    private HomeGuideManager.BubbleListener bubbleListener;

    /**
     * 0 means no show is waiting for a logged click; it is set when a bubble is shown and reset
     * after the click is logged, so each show logs at most one click.
     */
    private static long lastNotificationBubbleTime = 0;
    private static long lastCpuBubbleTime = 0;

    private HomeGuideManager() {

    }

    /**
     * Built with no looper argument, so it runs on the looper of the thread that first loads
     * SingletonHolder. Codes: 0 no bubble, 1 bubble hidden, 2 CPU bubble, 3 notification bubble.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The listener can be null after stopAnimations, so each case checks it before
                    // calling.
                    if (bubbleListener != null) {
                        bubbleListener.onNoBubble();
                    }
                    break;
                case 1:
                    if (bubbleListener != null) {
                        bubbleListener.onBubbleHidden();
                    }
                    break;
                case 2:
                    if (bubbleListener != null) {
                        bubbleListener.onCpuBubbleShown();
                    }
                    break;
                case 3:
                    if (bubbleListener != null) {
                        bubbleListener.onNotificationBubbleShown();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the checks on the LooperProvider looper instead of the UI handler's looper, and handles
     * only code 4.
     */
    private Handler checkHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                // The context comes from requestCheck and is kept in the message until this runs.
                Context ctx = (Context) msg.obj;

                // Only network states 1, 2 and 5 with a non-positive scan status go on to the bubbles
                boolean isRisky = false;
                int state = NetworkStatus.getState(ctx);
                int scanStatus = com.antivirus.ThreatCounter.getCount(ctx);
                switch (state) {
                    case 1:
                    case 2:
                    case 5:
                        if (scanStatus <= 0) {
                            isRisky = true;
                        }
                        break;
                    default:
                        break;
                }
                // Any other network state, or a positive count, ends here with code 0, so no
                // bubble is shown.
                if (!isRisky) {
                    // Removing before sending drops a pending duplicate, so the listener gets one
                    // callback for this check.
                    uiHandler.removeMessages(0);
                    uiHandler.sendEmptyMessage(0);
                    return;
                }

                // CPU bubble first
                if (isCpuCooldownPassed(ctx)) {
                    try {
                        // If the read throws, cpuValue keeps its previous value and that stale
                        // value is what getTempLevel judges.
                        cpuValue = CpuTempManager.getCpuTempService(ctx).getCpuTemp();
                    } catch (Exception e) {
                    }

                    int cpuTempLevel = CpuTempLevel.getTempLevel(ctx, cpuValue);
                    // Only level 1 shows the CPU bubble; any other level falls through to the
                    // notification bubble.
                    if (1 == cpuTempLevel) {
                        uiHandler.removeMessages(2);
                        uiHandler.sendEmptyMessage(2);

                        // Counts shows under this stored key; for example, a stored 3 becomes 4
                        // and is logged as "4".
                        int cpuBubbleShowedSize = PrefsUtils.getInt(ctx, "sp_key_cpu_cubble_size", 0);
                        PrefsUtils.putInt(ctx, "sp_key_cpu_cubble_size", (cpuBubbleShowedSize + 1));

                        EventTracker.logShow("Homepage", "CPUBubble", "Activity",
                        cpuBubbleShowedSize + 1 + "", "");

                        lastCpuBubbleTime = System.currentTimeMillis();
                        // Returning here means a check shows at most one bubble, and the CPU
                        // bubble always wins.
                        return;
                    }
                }

                // then the notification bubble
                if (com.lib.notification.NotificationHelper.isSupported(ctx)
                    && com.lib.notification.NotificationHelper.isEnabled(ctx)
                    && shouldShowNotificationBubble(ctx)) {
                    // Reached only when notification support is present and enabled and
                    // shouldShowNotificationBubble agrees.
                    uiHandler.removeMessages(3);
                    uiHandler.sendEmptyMessage(3);

                    int notificationBubbleShowedSize = PrefsUtils.getInt(ctx, "sp_key_cpu_notificationclean_size", 0);
                    PrefsUtils.putInt(ctx, "sp_key_cpu_notificationclean_size", (notificationBubbleShowedSize + 1));

                    EventTracker.logShow("Homepage", "NotificationBubble", "Activity",
                    notificationBubbleShowedSize + 1 + "", "");

                    lastNotificationBubbleTime = System.currentTimeMillis();
                } else {
                    // Neither bubble qualifies, so the listener is told there is no bubble.
                    uiHandler.removeMessages(0);
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    public static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so class initialization
         * creates the instance lazily and only once.
         */
        private static final HomeGuideManager INSTANCE = new HomeGuideManager();
    }

    public static HomeGuideManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The context is kept inside the queued message until checkHandler processes it, so it stays
     * referenced until then.
     */
    public void requestCheck(Context context) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = context;

        this.checkHandler.sendMessage(msg);
    }

    /**
     * The mode is captured when the listeners are built. In mode 1, cpuAnimator drives onProgress
     * from 0 to 1 and countAnimator drives onSubValueUpdate from 0 to cpuValue. Otherwise they
     * drive onValueUpdate from 0 to 1 and onCountUpdate from 0 to the app count. Both animators
     * last 2000 ms and are started together.
     */
    public void startAnimations(Context context, final int mode) {
        cpuListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mode == 1) {
                    if (progressListener != null) {
                        progressListener.onProgress((float) animation.getAnimatedValue());
                    }
                } else {
                    if (progressListener != null) {
                        progressListener.onValueUpdate((float) animation.getAnimatedValue());
                    }
                }
            }
        };
        cpuAnimator = ValueAnimator.ofFloat(0f, 1f);
        cpuAnimator.addUpdateListener(cpuListener);
        cpuAnimator.setDuration(2000);

        countListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mode == 1) {
                    if (progressListener != null) {
                        progressListener.onSubValueUpdate((float) animation.getAnimatedValue());
                    }
                } else {
                    if (progressListener != null) {
                        // The cast is valid only because this branch built countAnimator with
                        // ofInt; in mode 1 the values are Floats from ofFloat.
                        progressListener.onCountUpdate((int) animation.getAnimatedValue());
                    }
                }
            }
        };

        if (mode == 1) {
            // Uses the value from the last check; if no temperature has been read yet, cpuValue is
            // 0 and this animates from 0 to 0.
            countAnimator = ValueAnimator.ofFloat(0, getInstance().getCpuValue());
        } else {
            int appCount = 0;
            try {
                appCount = AppInfoProvider.get(context).getCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            countAnimator = ValueAnimator.ofInt(0, appCount);
        }
        countAnimator.addUpdateListener(countListener);
        countAnimator.setDuration(2000);

        cpuAnimator.start();
        countAnimator.start();
    }

    /**
     * Clears both listeners so no callback reaches a discarded screen, and removes every pending
     * check and bubble message. It cancels only animators that are running. The setters must be
     * called again before any callback is delivered.
     */
    public void stopAnimations() {
        progressListener = null;
        bubbleListener = null;
        checkHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);

        if (cpuAnimator != null && cpuAnimator.isRunning()) {
            cpuAnimator.cancel();
        }
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setBubbleListener(BubbleListener bubbleListener) {
        this.bubbleListener = bubbleListener;
    }

    public float getCpuValue() {
        return cpuValue;
    }

    /**
     * The default cooldown is 12 h, which is 43,200,000 ms, and home_guide.prop can override it.
     * It is measured from the last CPU menu click, not from the last show, so with no click stored
     * (0) it always passes. For example, a click 5 h ago fails the check.
     */
    private boolean isCpuCooldownPassed(Context ctx) {
        long interval = ConfigReader.getValue(ctx,
            "home_guide.prop",
            "home_guide_cputemp_cooldown",
            12L * 3600L * 1000L);

        long now = System.currentTimeMillis();

        long last = getCpuClickTime(ctx);
        if (now - last < interval) {
            return false;
        }

        return true;
    }

    public void markCpuClicked(Context ctx, long time) {
        // Logs the click only if a show is pending, with the CPU value and the whole seconds since
        // the show; for example, 90,500 ms later logs "90".
        if (0 != lastCpuBubbleTime) {
            EventTracker.logClick("Homepage", "Cpu Cooler", null, "" + cpuValue,
            "" + ((System.currentTimeMillis() - lastCpuBubbleTime) / 1000) );

            lastCpuBubbleTime = 0;
        }

        // Stored whether or not a show was pending, and it restarts the CPU cooldown.
        PrefsUtils.putLong(ctx, "key_isclick_cputemp_menu", time);
    }

    public long getCpuClickTime(Context ctx) {
        return PrefsUtils.getLong(ctx, "key_isclick_cputemp_menu", 0L);
    }

    /**
     * Needs the default 6 h since the last notification menu click and an AppInfoProvider count of
     * at least showSize, which defaults to 10. For example, 12 after 7 h gives true, and 9 gives
     * false. A RemoteException gives false.
     */
    public boolean shouldShowNotificationBubble(Context ctx) {
        long interval = ConfigReader.getValue(ctx,
            "home_guide.prop",
            "home_guide_notification_cooldown",
            6L * 3600L * 1000L);
        long showSize = ConfigReader.getValue(ctx,
            "home_guide.prop",
            "home_guide_notification_showsize",
            10);

        long now = System.currentTimeMillis();

        long lastTime = getNotificationClickTime(ctx);
        try {
            if (now - lastTime >= interval
                && AppInfoProvider.get(ctx).getCount() >= showSize) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void markNotificationClicked(Context ctx, long time) {
        // When notification support is missing or disabled, nothing is stored or logged, so the
        // notification cooldown is not restarted.
        if (com.lib.notification.NotificationHelper.isSupported(ctx) && com.lib.notification.NotificationHelper.isEnabled(ctx)) {
            PrefsUtils.putLong(ctx, "key_isclick_notification_menu", time);

            try {
                if (0 != lastNotificationBubbleTime) {
                    // Logs the current AppInfoProvider count and the whole seconds since the
                    // bubble was shown.
                    EventTracker.logClick("Homepage", "Notification Cleaner", null, "" + AppInfoProvider.get(ctx).getCount(),
                    "" + ((System.currentTimeMillis() - lastNotificationBubbleTime) / 1000) );

                    lastNotificationBubbleTime = 0;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public long getNotificationClickTime(Context ctx) {
        return PrefsUtils.getLong(ctx, "key_isclick_notification_menu", 0L);
    }

    /**
     * Which of these methods fire depends on the mode passed to startAnimations.
     */
    public interface ProgressListener {
        void onProgress(float progress);

        void onCountUpdate(int value);

        void onValueUpdate(float value);

        void onSubValueUpdate(float progress);
    }

    /**
     * Each method matches a uiHandler code from 0 to 3 and is called on that handler's looper.
     */
    public interface BubbleListener {
        void onNoBubble();

        void onBubbleHidden();

        void onCpuBubbleShown();

        void onNotificationBubbleShown();
    }
}
