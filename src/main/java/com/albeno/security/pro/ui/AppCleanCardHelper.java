/*
 * Decides whether to show an app-clean card for com.whatsapp or com.facebook.katana and fills an
 * AppCleanResultItem for it. getCleanCardInternal picks a first package and falls back to the
 * other. loadCleanCard uses a cached BoostProgressCalculator result when there is one; otherwise
 * it reads a stored junk-size string and starts a background scan to fill the cache.
 * shouldShowCleanCard gates the card on a junk-size threshold and on minute-based windows read
 * from preferences and config.prop. The static prefetching flag stops a second prefetch scan from
 * starting while it is set.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.R;

import taltetra.AppCleanResultItem;
import taltetra.AppLabelResolver;
import taltetra.BoostProgressCalculator;
import taltetra.CardType;
import taltetra.ConfigReader;
import taltetra.CardActionListener;
import taltetra.JunkScanner;
import taltetra.PackageChecker;

import java.util.concurrent.Callable;

/**
 * Build and refresh app-clean card state.
 */
public class AppCleanCardHelper {

    /**
     * Set under the class lock inside the background task and read on both the calling and
     * background threads.
     */
    private static volatile boolean prefetching;

    /**
     * Delegates with forceLoad true, so a missing cached result starts a background scan.
     */
    public static CardType getCleanCard(Context context, AppCleanResultItem item, boolean current, CardActionListener cardActionListener) {
        return getCleanCardInternal(context, item, current, true, cardActionListener);
    }

    /**
     * When com.whatsapp isn't installed, the package switches to Facebook whatever the item held.
     * If no card results and current is false, the other package is tried, so without WhatsApp
     * katana is tried first and then com.whatsapp.
     */
    public static CardType getCleanCardInternal(Context context, AppCleanResultItem item, boolean current, boolean forceLoad, CardActionListener cardActionListener) {
        String packageName = item != null && item.packageName != null ? item.packageName : "com.whatsapp";
        if (!PackageChecker.isInstalled(context, "com.whatsapp")) {
            packageName = "com.facebook.katana";
        }
        CardType card = loadCleanCard(context, item, current, forceLoad, cardActionListener, packageName);
        if (card == null && !current) {
            String packageName2;
            if ("com.whatsapp".equals(packageName)) {
                packageName2 = "com.facebook.katana";
            } else {
                packageName2 = "com.whatsapp";
            }
            card = loadCleanCard(context, item, current, forceLoad, cardActionListener, packageName2);
        }

        return card;
    }

    /**
     * Returns item when the card should show and null otherwise. The listener, package and summary
     * are written into item first, so item changes even on a null return.
     */
    public static CardType loadCleanCard(Context context, AppCleanResultItem item, boolean current, boolean forceLoad, CardActionListener cardActionListener, final String packageName) {
        if (context == null || item == null) {
            return null;
        }
        // Null until a scan has produced a result for this package; that case falls through to the
        // stored string below.
        BoostProgressCalculator.BoostProgressResult result = BoostProgressCalculator.getCachedResult(packageName);
        item.scanInfo = cardActionListener;
        String cmd = com.apus.taskmanager.AppCacheCleaner.getCacheKey(packageName);
        String cache = com.apus.taskmanager.AppCacheCleaner.getCachedValue(context, cmd, null);
        item.packageName = packageName;
        if ("com.whatsapp".equals(packageName)) {
            item.summary = context.getString(R.string.app_clean_h_c_d);
        } else if ("com.facebook.katana".equals(packageName)) {
            item.summary = String.format(context.getString(R.string.facebook_app_clean_home_card_desc),
                    AppLabelResolver.getAppLabel(context, packageName));
        }
        if (result != null) {
            item.badgeCount = getIconRes(packageName);
            item.junkSize = result.junkSize;
            item.processCount = result.processCount;
            item.cacheSize = result.cacheSize;
            // With current set, zero junk plus running processes returns the item without the
            // threshold check or bindResult.
            if (item.junkSize <= 0 && item.processCount > 0 && current) {
                return item;
            }
            boolean showMore = shouldShowCleanCard(context, packageName, item.junkSize);
            if (showMore) {
                item.bindResult(true);
                return item;
            }
        } else {
            // Starts a scan only when forceLoad is true and none is running. The default listener
            // may fill the item later, after this method has returned.
            prefetchCleanCard(context, packageName, item, forceLoad);
            // A stored value that isn't a number makes Long.valueOf throw; the catch leaves
            // junkSize as it was, and the method goes on to the fallback below.
            if (!TextUtils.isEmpty(cache)) {
                try {
                    item.junkSize = Long.valueOf(cache);
                    if (shouldShowCleanCard(context, packageName, item.junkSize)) {
                        item.bindResult(true);
                        return item;
                    }
                } catch (Exception e) {
                }
            }
        }

        // When current is false, a WhatsApp miss retries with Facebook. That call can't recurse
        // again because this branch matches only com.whatsapp.
        if ("com.whatsapp".equals(packageName) && !current) {
            return loadCleanCard(context, item, current, forceLoad, cardActionListener, "com.facebook.katana");
        }
        return null;
    }

    /**
     * Passes a null listener, so the default one that copies results into cleanResult is used.
     */
    public static void prefetchCleanCard(Context context, String packageName, final AppCleanResultItem cleanResult, boolean forceLoad) {
        BoostProgressCalculator.ProgressListener listener = null;
        prefetchCleanCardInBackground(context, packageName, cleanResult, forceLoad, listener);
    }

    public static void prefetchCleanCardInBackground(final Context context, String packageName, final AppCleanResultItem cleanResult, boolean forceLoad, final BoostProgressCalculator.ProgressListener listener) {
        // This check is unlocked and only skips work early; the synchronized check inside the task
        // decides.
        if (!forceLoad || prefetching) {
            return;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (AppCleanCardHelper.class) {
                    if (prefetching) {
                        return null;
                    }
                    prefetching = true;
                }
                final BoostProgressCalculator calculatePercentHelper = BoostProgressCalculator.getInstance(context);
                BoostProgressCalculator.ProgressListener allProgressListener = listener;
                if (allProgressListener == null) {
                    // The default listener copies each result into cleanResult. On finish it
                    // unregisters itself and clears prefetching, so a later call can scan again.
                    allProgressListener = new BoostProgressCalculator.ProgressListener(context) {
                        @Override
                        public void onResult(String packageName, BoostProgressCalculator.BoostProgressResult result) {
                            if (result != null && cleanResult != null) {
                                cleanResult.junkSize = result.junkSize;
                                cleanResult.processCount = result.processCount;
                                cleanResult.cacheSize = result.cacheSize;
                            }
                        }

                        @Override
                        public void onFinished(String packageName, long processCount) {
                            calculatePercentHelper.unregisterListener(this);
                            prefetching = false;
                        }

                        @Override
                        public void onProgress(String packageName, int progress, long size) {

                        }
                    };
                }
                calculatePercentHelper.registerListener("com.tencent.mm", allProgressListener);
                calculatePercentHelper.startScan(JunkScanner.getInstance(context));
                return null;
            }
        });
    }

    /**
     * Works like the prefetch but without the prefetching guard, so each call with forceLoad true
     * starts a scan. Returns whether a scan was started.
     */
    public static boolean queryAppInBackground(final Context context, boolean forceLoad, final BoostProgressCalculator.ProgressListener listener) {
        if (!forceLoad) {
            return false;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                BoostProgressCalculator calculatePercentHelper = BoostProgressCalculator.getInstance(context);
                calculatePercentHelper.registerListener("com.tencent.mm", listener);
                calculatePercentHelper.startScan(JunkScanner.getInstance(context));
                return null;
            }
        });
        return true;
    }

    /**
     * Junk is in bytes and thresholds are in MiB. With no stored click count, the card shows at 10
     * MiB or more: 12,000,000 bytes passes, since 10 * 1024 * 1024 is 10,485,760.
     */
    public static boolean shouldShowCleanCard(Context context, String packageName, long junk) {
        int dismissTimes = PrefsUtils.getInt(context, "sp_key_app_clean_card_click" + getPrefSuffix(packageName), 0);
        if (dismissTimes <= 0) {
            return junk >= 10 * 1024 * 1024;
        }
        // Configured threshold in MiB, defaulting to 100 for WhatsApp and 50 otherwise; a negative
        // value falls back to the same default. A value of 50 becomes 52,428,800 bytes.
        int junkSize = ConfigReader.getInt(context, "config.prop", "home_is_show_card_app_clean_size" + getPrefSuffix(packageName),
                "com.whatsapp".equals(packageName) ? 100 : 50);
        if (junkSize < 0) {
            if ("com.whatsapp".equals(packageName)) {
                junkSize = 100;
            } else {
                junkSize = 50;
            }
        }
        if (junk < junkSize * 1024 * 1024) {
            return false;
        }

        // Times are minutes since the epoch, cast to int, and a stored last-clean time of 0 skips
        // this check. A clean at minute M hides the card until M plus freq (default 10080).
        int lastCleanTime = (int) PrefsUtils.getLong(context, "sp_key_app_clean_last_clean_time" + getPrefSuffix(packageName), 0L);
        int now = (int) (System.currentTimeMillis() / (60 * 1000));
        if (lastCleanTime > 0) {
            int freq = ConfigReader.getInt(context, "config.prop", "home_is_show_card_app_clean_interval" + getPrefSuffix(packageName),
                    10080);
            if (freq < 0) {
                freq = 10080;
            }
            if (lastCleanTime + freq > now && now - lastCleanTime >= 0) {
                return false;
            }
        }

        return isNotCleanIntervalPassed(context, dismissTimes, now, packageName);
    }

    /**
     * Returns false while now is at or after dismissTime and less than freq minutes past it
     * (default 4320; a negative value falls back to it). Returns true otherwise, including when
     * now is before dismissTime.
     */
    private static boolean isNotCleanIntervalPassed(Context context, int dismissTime, int now, String packageName) {
        int freq = ConfigReader.getInt(context, "config.prop", "home_is_show_card_app_not_clean_interval" + getPrefSuffix(packageName), 4320);
        if (freq < 0) {
            freq = 4320;
        }
        if (dismissTime + freq > now && now - dismissTime >= (0)) {
            return false;
        }
        return true;
    }

    private static int getIconRes(String packageName) {
        if ("com.whatsapp".equals(packageName)) {
            return R.drawable.icon_whatsapp;
        }
        return R.drawable.icon_app_clean_facebook;
    }

    /**
     * WhatsApp keys take no suffix and every other package shares "_facebook", which keeps the two
     * apps' preference and config keys apart.
     */
    public static String getPrefSuffix(String packageName) {
        return "com.whatsapp".equals(packageName) ? "" : "_facebook";
    }
}
