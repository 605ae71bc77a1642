package com.albeno.security.pro.util;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether this phone's system is one the call assistant has its own permission guide for:
 * makers whose systems hold back call and pop-up permissions behind their own settings.
 */
public class PhoneAdapterUtils {
    private static final Set<String> ADAPTED_MAKERS = new HashSet<>(Arrays.asList(
            "xiaomi", "huawei", "honor", "oppo", "vivo", "meizu", "oneplus", "realme"));

    public static boolean isAdapted() {
        String maker = Build.MANUFACTURER;
        return maker != null && ADAPTED_MAKERS.contains(maker.toLowerCase(Locale.US));
    }
}
