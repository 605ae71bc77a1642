package com.android.commonlib.glidemodel;

import android.content.Context;

/**
 * The image-loading context check under another name (see {@link ContextUtils}).
 */
public class GlideUtils extends ContextUtils {
    public static boolean canLoad(Context context) {
        return isAlive(context);
    }
}
