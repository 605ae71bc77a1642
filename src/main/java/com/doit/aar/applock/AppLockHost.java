package com.doit.aar.applock;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

/**
 * What the app that carries the lock module does for it: the binder, the guides, the dialogs and
 * the reports. The app hands its host in through {@link AppLockClient#init}.
 */
public interface AppLockHost {

    void start();

    void onAccessibilityEvent(AccessibilityEvent event);

    boolean isAvailable();

    void showGuide();

    void reportActivity(Object obj);

    void reportActivityWithExtra(Object obj, String extra);

    int getSwitchState(boolean first);

    void showDialog(Context context, String title, String hint, String clear, String turnoff,
                    DialogListener listener);

    void showDialogWithType(Context context, String title, String hint, String clear, String turnoff,
                            DialogListener listener, int type);

    void dismissDialog();

    void reportLockType(int lockType);

    interface DialogListener {
        void onConfirm();

        void onCancel();
    }
}
