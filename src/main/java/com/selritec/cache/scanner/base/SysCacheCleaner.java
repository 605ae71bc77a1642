package com.selritec.cache.scanner.base;

import android.content.Context;

import com.albeno.global.utils.StreamToString;
import com.albeno.ui.listitem.ListChildItemForRubbish;

import taltetra.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the junk chosen on the scan page, and the caches this app may clear itself.
 */
public class SysCacheCleaner {

    /**
     * Deletes the paths of every chosen entry that this app can delete, in the background. The
     * system cache (type 109) is left to CleanModuleApi.startClean.
     */
    public static void cleanSelected(Context context, final List<ListChildItemForRubbish> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final List<ListChildItemForRubbish> copy = new ArrayList<>(items);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deleteSelected(copy);
            }
        });
    }

    /**
     * Returns the bytes freed.
     */
    public static long deleteSelected(List<ListChildItemForRubbish> items) {
        long freed = 0;
        for (ListChildItemForRubbish item : items) {
            if (item == null || item.type == ListChildItemForRubbish.TYPE_SYS_CACHE) {
                continue;
            }
            for (String path : item.paths) {
                StreamToString.deletePath(path);
            }
            freed += item.size;
        }
        return freed;
    }

    /**
     * Clears this app's own caches, internal and external.
     */
    public static void clean(Context context) {
        clearFolder(context.getCacheDir());
        clearFolder(context.getExternalCacheDir());
    }

    private static void clearFolder(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                StreamToString.deletePath(file.getAbsolutePath());
            }
        }
    }
}
