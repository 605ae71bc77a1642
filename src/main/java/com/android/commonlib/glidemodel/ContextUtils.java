package com.android.commonlib.glidemodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether an image may still be loaded for a context: not for a null context, nor for an
 * activity that is finishing or destroyed (the image loader refuses those).
 */
public class ContextUtils {
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isUsable(Context context) {
        return isAlive(context);
    }

    public static boolean isValidContext(Context context) {
        return isAlive(context);
    }
}
