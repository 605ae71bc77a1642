/*
 * Extends the fast scan's target list with apk files found by walking the external storage
 * directory. It walks down to a fixed depth and reuses every other step of the fast scan screen.
 * Each apk found becomes a record built from its path, which reads the archive's package info and
 * hashes the file.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.os.Environment;

import com.albeno.av.lib.bean.AvInfo;

import java.io.File;
import java.util.List;

import taltetra.PackageInfoLoader;

/**
 * The fast scan's installed apps and, in addition, the apk files on the shared storage.
 */
public class AvFullScanActivity extends AvFastScanActivity {

    /**
     * The storage root is depth 0. Folders down to depth 6 are listed, for example six nested
     * folders below the root. Folders one level deeper are not opened.
     */
    private static final int MAX_DEPTH = 6;

    public static void start(Activity activity, String from) {
        start(activity, AvFullScanActivity.class, from);
    }

    @Override
    protected boolean isFullScan() {
        return true;
    }

    @Override
    protected List<AvInfo> collectTargets() {
        List<AvInfo> list = super.collectTargets();
        addApkFiles(Environment.getExternalStorageDirectory(), 0, list);
        return list;
    }

    private void addApkFiles(File dir, int depth, List<AvInfo> list) {
        // listFiles returns null for unreadable folders. Such folders, a null directory and
        // folders past the depth limit all end the walk here.
        File[] files = dir == null || depth > MAX_DEPTH ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addApkFiles(file, depth + 1, list);
            } else if (PackageInfoLoader.isApkFile(file.getName())) {
                // Built on the background task, so hashing the apk here stays off the UI thread.
                list.add(new AvInfo().valueOf(file.getAbsolutePath()));
            }
        }
    }
}
