package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Environment;

/**
 * The junk scan needs mounted external storage.
 */
public class RubbishScanSupport {

    public static boolean isSupported(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
