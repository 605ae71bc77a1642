/*
 * Opens the app's store page, trying the Play Store app first and a web page second. Reads the
 * device's memory figures by scanning /proc/meminfo for a single named field.
 */
package com.albeno.security.pro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's store page, and the device's memory as /proc/meminfo gives it (in kB; 0 when it
 * can't be read).
 */
public class SystemUtils {

    /**
     * Opens this app's page in the Play Store app, else in a browser.
     */
    public static void openRatePage(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Pinned to the Play Store app. When that app is not installed, startActivity throws
        // ActivityNotFoundException and the web link is tried instead.
        intent.setPackage("com.android.vending");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser.
            }
        }
    }

    public static long getTotalMemory() {
        return readMemInfo("MemTotal:");
    }

    public static long getAvailableMemory() {
        return readMemInfo("MemAvailable:");
    }

    private static long readMemInfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    // A line such as "MemTotal:   3841236 kB" becomes 3841236 after the field name
                    // and "kB" are cut and the rest is trimmed. The first matching line wins.
                    return Long.parseLong(line.substring(field.length()).replace("kB", "").trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Unreadable: 0.
        } finally {
            if (reader != null) {
                try {
                    // The reader is closed on every path, including the early return from inside
                    // the loop.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Also reached when no line starts with the field.
        return 0L;
    }
}
