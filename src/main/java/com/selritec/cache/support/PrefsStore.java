/*
 * Adapts PrefsUtils to the clean module's CleanStorage interface, so the module reads and writes
 * long and boolean values by key without knowing how they are stored. Every method forwards its
 * arguments unchanged, including the caller's default on reads.
 */
package com.selritec.cache.support;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

import taltetra.CleanModuleApi;

public class PrefsStore implements CleanModuleApi.CleanStorage {
    @Override
    public void putLong(Context context, String key, long value) {
        PrefsUtils.putLong(context, key, value);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return PrefsUtils.getLong(context, key, defaultValue);
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        PrefsUtils.putBoolean(context, key, value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefsUtils.getBoolean(context, key, defaultValue);
    }
}
