package com.albeno.global.utils;

/**
 * The app's key-value store under the name the URL protector uses: the same as {@link PrefsUtils}.
 */
public class CommonPrefs extends PrefsUtils {
}
