package com.ui.lib.customview;

import android.content.Context;

/**
 * The notification history's name of the app's styled toast; see CustomToast.
 */
public class CommonToast extends CustomToast {
    public CommonToast(Context context, int duration) {
        super(context, duration);
    }
}
