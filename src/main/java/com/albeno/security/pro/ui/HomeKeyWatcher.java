/*
 * Listens for the system broadcast sent when system dialogs close and tells a listener whether the
 * home key or the recent apps key caused it. register and unregister check a flag so each takes
 * effect only once per pairing, and the receiver reads the listener at delivery time, so it can be
 * changed while registered.
 */
package com.albeno.security.pro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home 键点击监听封装类
 */

public class HomeKeyWatcher {

    /**
     * 监听回调
     */
    private SystemDialogListener listener;
    private Context context;
    private SystemDialogReceiver receiver;
    private IntentFilter filter;
    private boolean registered = false;


    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.receiver = new SystemDialogReceiver(this);
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void setListener(SystemDialogListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (this.receiver != null && !this.registered) {
            // The flag is set before registering, so a second call does nothing until unregister.
            this.registered = true;
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void unregister() {
        if (this.receiver != null && this.registered) {
            this.registered = false;
            // Any exception from unregisterReceiver is swallowed; the flag is already cleared, so
            // the next register registers again.
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Home键回调接口
     */
    public interface SystemDialogListener {
        void onHomeKeyPressed();
        void onRecentAppsPressed();
    }

    /**
     * Static, holding only its owner watcher, and reads owner.listener on every broadcast.
     */
    private static class SystemDialogReceiver extends BroadcastReceiver {
        private HomeKeyWatcher owner;

        private SystemDialogReceiver(HomeKeyWatcher owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {

                String reason = intent.getStringExtra("reason");

                // Broadcasts with no reason, or a reason other than homekey or recentapps, are
                // ignored.
                if (reason != null) {

                    if (this.owner.listener != null) {
                        if (reason.equals("homekey")) {
                            // 短按Home键
                            this.owner.listener.onHomeKeyPressed();
                        } else if (reason.equals("recentapps")) {
                            // 最近任务键
                            this.owner.listener.onRecentAppsPressed();
                        }
                    }


                }
            }
        }
    }
}
