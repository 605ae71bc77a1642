/*
 * Stand-in for the interstitial-ad guide (ad service, not rebuilt): no ad is ever due.
 */
package com.albeno.security.pro.guide;

import android.content.Context;

public class AdGuide {

    public AdGuide(Context context, int placement) {
    }

    public boolean shouldShow() {
        return false;
    }
}
