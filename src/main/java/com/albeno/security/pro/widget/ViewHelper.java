package com.albeno.security.pro.widget;

import android.view.View;

/**
 * Gives a card's view the press effect of ViewSetupHelper.
 */
public class ViewHelper {
    public static void setup(View view) {
        ViewSetupHelper.setup(view);
    }
}
