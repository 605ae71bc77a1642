package com.rommel.rx;

import android.content.Context;

import java.io.File;

/**
 * File system calls of the clean module.
 */
public class OS {

    /**
     * The names in a folder, or null when it can't be read.
     */
    public static String[] listFiles(Context context, File folder) {
        return folder == null ? null : folder.list();
    }
}
