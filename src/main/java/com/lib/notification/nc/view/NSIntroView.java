package com.lib.notification.nc.view;

import android.content.Context;

import com.ui.lib.customview.NCIntroView;

/**
 * The message-security result card's picture: the same view as {@link NCIntroView}.
 */
public class NSIntroView extends NCIntroView {
    public NSIntroView(Context context) {
        super(context);
    }
}
