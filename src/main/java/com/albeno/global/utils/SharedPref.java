package com.albeno.global.utils;

/**
 * The app's key-value store under another name: the same file as {@link PrefsUtils}.
 */
public class SharedPref extends PrefsUtils {
}
