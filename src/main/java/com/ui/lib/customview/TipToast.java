package com.ui.lib.customview;

import android.content.Context;

/**
 * The settings' name of the app's styled toast; see CustomToast.
 */
public class TipToast extends CustomToast {
    public TipToast(Context context, int duration) {
        super(context, duration);
    }
}
