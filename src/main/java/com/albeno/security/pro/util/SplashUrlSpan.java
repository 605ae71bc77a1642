package com.albeno.security.pro.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.albeno.global.utils.BrowserUtils;

/**
 * A link in a text: a tap goes to its listener when one is given, else opens the url.
 */
public class SplashUrlSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final View.OnClickListener clickListener;

    public SplashUrlSpan(Context context, String url, View.OnClickListener clickListener) {
        this.context = context;
        this.url = url;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        } else {
            BrowserUtils.openUrl(context, url);
        }
    }
}
