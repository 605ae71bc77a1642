/*
 * Loads a string-array resource as a set, so duplicates collapse and order is lost; any failure,
 * such as an unknown id, gives an empty set.
 */
package com.albeno.global.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a string-array resource into a set.
 */
public class StringSetUtils {
    public static Set<String> loadStringSet(Context context, int resId) {
        try {
            return new HashSet<>(Arrays.asList(context.getResources().getStringArray(resId)));
        } catch (Exception e) {
            return new HashSet<>();
        }
    }
}
