package com.ui.lib.customview;

import android.content.Context;

/**
 * The app's styled toast under the name the app modules use: the browser's
 * {@link org.solrirel.litebrowser.widgets.CustomToast}, with text or string-resource messages.
 */
public class CustomToast extends org.solrirel.litebrowser.widgets.CustomToast {
    private final Context context;

    public CustomToast(Context context, int duration) {
        super(context, duration);
        this.context = context;
    }

    public void show(CharSequence message) {
        if (context != null) {
            setMessage(message);
        }
    }

    public void show(int resId) {
        if (context != null) {
            setMessage(context.getString(resId));
        }
    }

    public void showMessage(CharSequence message) {
        show(message);
    }

    public void showMessage(int resId) {
        show(resId);
    }
}
