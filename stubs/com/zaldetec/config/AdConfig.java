/*
 * Stand-in for the after-call ad switch (ad service, not rebuilt): ads are off.
 */
package com.zaldetec.config;

import android.content.Context;

public class AdConfig {

    public static boolean isDisabled(Context context) {
        return true;
    }
}
