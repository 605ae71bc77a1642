package com.selritec.cache.scanner.base;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;

/**
 * The time of the last junk scan, written when the scan page opens.
 */
public class ScanPrefs {

    public static long getLastScanTime(Context context, long defaultValue) {
        return PrefsUtils.getLong(context, "sp_key_last_junk_clean", defaultValue);
    }
}
