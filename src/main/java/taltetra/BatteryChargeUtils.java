/*
 * Turns the last finished charge record into a DisChargeInfo holding duration, level gained, time
 * kept after full and a speed class. It also decides whether the charge assistant is on from
 * server config and a local preference. getChargeKeepTime reads a configured duration that
 * defaults to 120000 ms.
 */
package taltetra;

import android.content.Context;

import com.batterysave.data.model.DisChargeInfo;
import com.albeno.global.utils.PrefsUtils;

/**
 * 电量充电相关逻辑
 */

public class BatteryChargeUtils {
    /**
     * 获取上一次充电的信息
     */
    public static DisChargeInfo getLastDischargeInfo(Context ctx) {
        DisChargeInfo info = null;

        // 获取上一次充电的信息
        final com.albeno.security.pro.receiver.charge.ChargeRecord item = com.albeno.security.pro.receiver.charge.ChargeRecord.load(ctx, "lastest_finished");
        // When no record is stored under the key, the method returns null.
        if (item != null) {
            final long stopTime = item.stopTime;
            final long chargeFullTime = item.fullTime;
            final long startTime = item.startTime;
            final int lastChargeLevel = item.endLevel;
            final int previousChargeLevel = item.startLevel;
            final int health = item.health;
            info = new DisChargeInfo();
            info.disChargeType = 1;
            info.chargeTime = stopTime - startTime;
            info.chargeLevel = lastChargeLevel - previousChargeLevel;
            info.curLevel = lastChargeLevel;
            info.startime = startTime;
            info.stoptime = stopTime;
            info.health = health;
            // Overcharge time is the time plugged in after reaching full. Beyond two hours
            // (7,200,000 ms) the type drops from 1 to 0; for example, full at t and stopped at
            // t+3h gives 10,800,000 ms, so the type is 0.
            if (info.curLevel >= 100 && item.fullTime > 0) {
                info.overChargeTime = item.stopTime - item.fullTime;
                if (info.overChargeTime > 120 * 60 * 1000) {
                    info.disChargeType = 0;
                }
            }
            //充电速度快
            info.chargeSpeed = 101;

            float avg = 0;
            // A rate is derived only when none was recorded, the charge lasted over a minute and
            // it never reached full: levels gained per minute. For example, 30 minutes and 15
            // levels gives avg 30 and rate 0.5.
            if (Math.abs(item.chargeRate) <= 0.0001f && info.chargeTime > 60 * 1000 && item.fullTime <= 0 && lastChargeLevel < 100) {
                // 每分钟充入的电量
                avg = (info.chargeTime / (60 * 1000.0f));
                item.chargeRate = info.chargeLevel / avg;
            }
            // Slow means a rate between 0.0001 and 0.5, or a rate at or below zero after at least
            // two minutes. Using the earlier numbers, a rate of exactly 0.5 stays at 101.
            if ((item.chargeRate < 0.5f && item.chargeRate > 0.0001f) || (item.chargeRate <= 0 && avg >= 2)) {
                //充电慢
                info.chargeSpeed = 100;
            }
        }
        return info;
    }

    /**
     * 是否开启充电助手
     */
    public static boolean isChargeAssistEnabled(Context ctx) {
        Context context = ctx.getApplicationContext();
        // The server force switch wins. Otherwise a local value of -1 means unset and defers to
        // the server switch, a local value of 1 turns the assistant on, and any other local value
        // turns it off.
        int serverShow = ConfigReader.getInt(context, "battery_ass_dialog_config.prop", "battery_ass_switch_force", 0);
        if (serverShow == 1) {
            return true;
        } else {
            int localShow = PrefsUtils.getInt(context, "key_discharge_open", -1);
            if (localShow == -1) {
                int serverSwitch = ConfigReader.getInt(context, "battery_ass_dialog_config.prop", "battery_ass_switch", 0);
                if (serverSwitch == 1) {
                    return true;
                }
            } else if (localShow == 1) {
                return true;
            }
        }
        return false;
    }

    public static long getChargeKeepTime(Context ctx) {
        long keepTime = ConfigReader.getLong(ctx, "battery_ass_dialog_config.prop", "charge_keep_time", 120000L);
        // Only negative values fall back to 120000 ms; a configured zero is kept.
        if (keepTime < 0) {
            keepTime = 120000L;
        }
        return keepTime;
    }
}
