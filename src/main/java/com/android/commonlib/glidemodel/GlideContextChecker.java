package com.android.commonlib.glidemodel;

import android.content.Context;

/**
 * The image-loading context check under another name (see {@link ContextUtils}).
 */
public class GlideContextChecker extends ContextUtils {
    public static boolean isValid(Context context) {
        return isAlive(context);
    }
}
