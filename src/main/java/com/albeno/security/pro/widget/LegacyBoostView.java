package com.albeno.security.pro.widget;

import android.content.Context;

/**
 * The boost animation of the full-screen cover: the same animation on a black background.
 */
public class LegacyBoostView extends MemoryBoostView {
    public LegacyBoostView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }
}
