/*
 * Entry point for call blocking. enable and disable switch the blocking service, the stored
 * enabled flag and the dependent BlockCallPrefs switches together, and they start or stop the
 * reminder and call-assistant services. init stores the Context that getDatabase later gives to
 * Room for block.db, so init must run before the first getDatabase. Listener registration is
 * passed straight to BlockManager.
 */
package com.torteren.block;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.torteren.block.db.database.BlockDataBase;
import com.torteren.block.service.BlockService;
import com.torteren.block.service.CallAssService;
import com.torteren.block.service.RemindBlockService;
import com.torteren.block.ui.BlockCallingActivity;
import com.securitylevel.PermissionChecker;

import taltetra.BlockCallPrefs;
import taltetra.BlockManager;
import taltetra.BlockPrefs2;
import taltetra.DensityUtils2;
import taltetra.GdprUtils;
import taltetra.Logger;
import taltetra.PermissionHelper;

/**
 * CallBlock初始化逻辑
 */

public class CallBlockManager {

    /**
     * Read once when the class initializes, so changing BlockConstants.debugEnabled later has no
     * effect here.
     */
    private static final boolean DEBUG = BlockConstants.debugEnabled;

    private static Logger logger = new Logger("CallBlock");

    /**
     * Upgrades the schema from 1 to 2 by adding remind_num, keyed by number, with a times count
     * and a last-update time.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `remind_num` (`num` TEXT NOT NULL, `times` INTEGER NOT NULL,"
                    + "`last_update_time` INTEGER NOT NULL, PRIMARY KEY(`num`))");
        }
    };

    private static Context appContext = null;

    public static void init(Context context) {
        appContext = context;
        if (DEBUG) {
            logger.log("process : " + logger.getProcessName(context));
        }
    }

    public static void registerListener(Context context, CallBlockListener listener) {
        BlockManager.getInstance().start(context, listener);
    }

    public static void unregisterListeners() {
        BlockManager.getInstance().stop();
    }

    /**
     * Without phone permissions nothing is switched on, and BlockCallingActivity is opened
     * instead. Otherwise the remind service is stopped, and the remind switches and call-assistant
     * service are turned on only if BlockPrefs2 does not report a forced close.
     */
    public static void enable(Context context) {
        if (!PermissionHelper.hasPhonePermissions(context)) {
            BlockCallingActivity.start(context);
        } else {
            BlockService.start(context);
            BlockCallPrefs.setBoolean(context,
                    "key_block_call_enabled",
                    true);
            setBlockSettings(context, true);
            RemindBlockService.stopRemind(context);
            if (!BlockPrefs2.isForceClose(context)) {
                BlockPrefs2.setBlockCallRemindSetting(context, true);
                BlockPrefs2.setBlockCallRemind(context, true);
                CallAssService.startCallAss(context);
            }
        }
    }

    /**
     * Stranger, abroad and camouflage blocking are turned off on every call, and upload-mark
     * follows enable. Passing false also sets the call window switch to false.
     */
    public static void setBlockSettings(Context context, boolean enable) {
        // 关闭陌生电话显示
        // 关闭海外电话显示
        BlockCallPrefs.setBoolean(context,
                "key_block_stranger_num",
                false);
        BlockCallPrefs.setBoolean(context,
                "key_block_abroad_num",
                false);
        BlockCallPrefs.setBoolean(context,
                "key_block_cmouflage_num",
                false);
        BlockCallPrefs.setBoolean(context,
                "key_block_upload_mark",
                enable);
        // 如果开启拦截，则按悬浮窗权限设置来电弹窗开关
        if(enable) {
            // When DensityUtils2 reports that no overlay check is needed, the window switch is
            // simply set to true.
            if(DensityUtils2.needsOverlayCheck(true)){
                // Checks the system_alert_window app-op for this app's uid and package.
                if(PermissionChecker.isOpAllowed(context, "android:system_alert_window",
                        context.getApplicationInfo().uid, context.getPackageName())){
                    BlockCallPrefs.setBoolean(context,
                            "key_block_call_window",
                            enable);
                }else {
                    BlockCallPrefs.setBoolean(context,
                            "key_block_call_window",
                            false);
                }
            }else {
                BlockCallPrefs.setBoolean(context,
                        "key_block_call_window",
                        true);
            }

        }else{
            BlockCallPrefs.setBoolean(context,
                    "key_block_call_window",
                    enable);
        }
    }

    public static void disable(Context context) {
        BlockService.stop(context);
        BlockCallPrefs.setBoolean(context,
                "key_block_call_enabled",
                false);
        setBlockSettings(context, false);

        // Once the never-show flag is set, reminder handling is skipped entirely.
        if (!BlockCallPrefs.getBoolean(context,
                "key_remind_never_show",
                false)) {
            // In a GDPR region, if either the first-open flag or the Europe-reminder flag is set,
            // the method returns here. The two calls at the end of the method then do not run.
            if(GdprUtils.isGdprRegion(context)
                    && (BlockCallPrefs.getBoolean(context,
                    "key_first_open_call_block",
                    false)
                    ||BlockCallPrefs.getBoolean(context,
                    "key_europe_remind_isshowed",
                    false))){
                return;
            }else {
                // startRemind starts the service only once the remind flag is off.
                BlockPrefs2.setBlockCallRemind(context, false);
                RemindBlockService.startRemind(context);
            }
        }
        BlockPrefs2.setBlockCallRemind(context, false);
        CallAssService.stopCallAss(context);

    }

    public static boolean isEnabled(Context context) {
        return BlockCallPrefs.getBoolean(context,
                "key_block_call_enabled", false);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Created lazily by getDatabase from the context that init stored.
     */
    public static BlockDataBase database;

    public static BlockDataBase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(appContext,
                    BlockDataBase.class,
                    "block.db")
                    .addMigrations(MIGRATION_1_2)
                    .build()
            ;
        }

        return database;
    }
}
