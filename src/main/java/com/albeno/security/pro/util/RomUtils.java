package com.albeno.security.pro.util;

import android.os.Build;

/**
 * Checks for phone makers whose own permission manager blocks calls started by apps until the
 * user allows them in its settings.
 */
public class RomUtils {
    private static final String[] GUIDED_MAKERS = {"xiaomi", "vivo", "oppo", "meizu"};

    public static boolean needsPermissionGuide() {
        String maker = Build.MANUFACTURER;
        if (maker == null) return false;
        for (String guided : GUIDED_MAKERS) {
            if (guided.equalsIgnoreCase(maker.trim())) return true;
        }
        return false;
    }
}
