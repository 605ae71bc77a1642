/*
 * Works out from the days since first launch when the call-block reminder timer restarts and when
 * reminder data is cleared. All of its state is kept in BlockCallPrefs. scheduleReminder runs
 * CallBlockManager.init and then checkReminderPolicy on a background task. Calls made while an
 * earlier run is still in progress return without scheduling.
 */
package com.torteren.block;

import android.content.Context;

import bolts.Task;

import taltetra.BlockCallPrefs;
import taltetra.BlockSettings;
import taltetra.DayCounter;

import java.util.concurrent.Callable;

/**
 * 按安装天数检查来电拦截提醒
 */

public class BlockReminderScheduler {

    /**
     * Set before the task starts and cleared when it finishes, so calls that arrive in between
     * return at once.
     */
    private static boolean running = false;

    public static void scheduleReminder(final Context context) {
        if (running) {
            return;
        }
        running = true;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CallBlockManager.init(context);
                checkReminderPolicy(context);
                running = false;
                return null;
            }
        });

    }

    public static void checkReminderPolicy(Context context){

        // 第一次进app初始化时间
        if(BlockCallPrefs.getBoolean(context,
                "key_is_first_openapk",
                true)) {
            BlockCallPrefs.setBoolean(context,
                    "key_is_first_openapk",
                    false);
            BlockCallPrefs.setLong(context,
                    "key_first_install_time",
                    System.currentTimeMillis());

        }

        // INSTALL_TIME holds the current moment. It is both the end of the day count and the
        // fallback when no install time is stored.
        long INSTALL_TIME = System.currentTimeMillis();
        long firstInstallTime = BlockCallPrefs.getLong(context,
                "key_first_install_time",
                INSTALL_TIME);
        // Day 0, the first day, falls through to the last branch, together with every day above
        // 10.
        int installDays = DayCounter.daysBetween(firstInstallTime, INSTALL_TIME, false);

        long currentTime = BlockCallPrefs.getLong(context,
                "key_current_first_time_remblock",
                0L);


        if(installDays >= 1 && installDays <= 3) {
            // 第一天到第三天， 2天提醒一次
            BlockCallPrefs.setInt(context,
                    "key_remind_install_day",
                    3);
            // Restarts the timer when none is stored, or when DayCounter reports two or more days
            // since it started.
            if(currentTime == 0
                    || DayCounter.daysBetween(currentTime, System.currentTimeMillis(), true) >= 2) {
                resetReminderTime(context);
            }
        }else if(installDays > 3 && installDays <= 10) {
            // 到第七天提醒一次
            BlockCallPrefs.setInt(context,
                    "key_remind_install_day",
                    7);
            // On day 4 the data is cleared once, guarded by a flag, and the timer is not
            // restarted. On later days, or on day 4 after the flag is set, the 7-day check runs: a
            // timer started 8 days ago is cleared and restarted.
            if(installDays == 4
                    && !BlockCallPrefs.getBoolean(context,
                    "key_remind_clear_four_day",
                    false)) {
                clearReminderData();
                BlockCallPrefs.setBoolean(context,
                        "key_remind_clear_four_day",
                        true);
            }else {
                if(currentTime == 0
                        || DayCounter.daysBetween(currentTime, System.currentTimeMillis(), true) >= 7) {
                    clearReminderData();
                    resetReminderTime(context);
                }
            }

        }else {
            // 到第8天，7天提醒一次
            BlockCallPrefs.setInt(context,
                    "key_remind_install_day",
                    8);
            // Same pattern as the middle band, with the one-time clear on day 11.
            if(installDays == 11
                    && !BlockCallPrefs.getBoolean(context,
                    "key_remind_clear_eight_day",
                    false)) {
                clearReminderData();
                BlockCallPrefs.setBoolean(context,
                        "key_remind_clear_eight_day",
                        true);
            }else {
                if(currentTime == 0
                        || DayCounter.daysBetween(currentTime, System.currentTimeMillis(), true) >= 7) {
                    clearReminderData();
                    resetReminderTime(context);
                }
            }

        }
    }
    private static void clearReminderData() {
        new BlockSettings().refresh();
    }
    /**
     * Records now as the timer start and sets the stored remind count to zero.
     */
    private static void resetReminderTime(Context context) {
        BlockCallPrefs.setLong(context,
                "key_current_first_time_remblock",
                System.currentTimeMillis());
        BlockCallPrefs.setInt(context,
                "key_remind_times",
                0);
    }
}
