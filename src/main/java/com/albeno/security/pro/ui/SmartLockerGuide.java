/*
 * Decides when the smart app-lock permission guide may appear, using counters and times kept in
 * preferences through PrefsUtils and intervals read from "smart_locker_config.prop" through
 * ConfigReader, with built-in defaults. shouldShowGuide picks a gate by how many times the guide
 * has been shown. The first show needs the configured home-entry count or the first interval since
 * the helper's guide init time. The second and third shows need a longer interval since the last
 * show. The count moves only through incrementGuideCount and the last-show time only through
 * recordGuideShown. isGuideDone ends the sequence once the locker was used, three guides were
 * shown, or the show flag was never set.
 */
package com.albeno.security.pro.ui;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.PermissionGuideHelper;

import taltetra.ConfigReader;
import taltetra.TimeUtils;

/**
 * 智能应用加锁引导工具类
 */

public class SmartLockerGuide {

	//引导顺利递增的时间间隔
	private static final long secondGuideInterval = TimeUtils.daysToMillis(2);
	private static final long thirdGuideInterval = TimeUtils.daysToMillis(7);

	/**
	 * 如果之前使用过加锁功能
	 *
	 * @param context
	 * @param hasEverUsedLocker
	 */
	public static void markEverUsedIf(Context context, boolean hasEverUsedLocker) {
		// Only a true flag writes, so passing false never clears an earlier mark.
		if (hasEverUsedLocker) {
			SmartLockerGuide.setHasEverUsedSmartLocker(context);
		}
	}

	/**
	 * 智能加锁第一次引导时间是否可以展示（间隔）,
	 * @param context
	 * @return true可以, false不行
	 */
	public static boolean isFirstGuideIntervalPassed(Context context) {
		long firstStartTime = PermissionGuideHelper.getGuideInitTime(context);
		// Default of 600000 ms is ten minutes.
		long l = ConfigReader.getLong(context, "smart_locker_config.prop", "guide_first_interval", 600000L);
		long time = System.currentTimeMillis() - firstStartTime;
		// A negative difference (clock moved back) also counts as passed, so the guide cannot be
		// blocked forever; e.g. init 1,000,000 and now 1,700,000 gives 700,000 > 600,000, so true.
		return time > l || time < 0;
	}

	/**
	 * 智能加锁第二次引导时间是否可以展示（间隔）,
	 * @param context
	 * @return true可以, false不行
	 */
	public static boolean isSecondGuideIntervalPassed(Context context) {
		long timeInterval = ConfigReader.getLong(context, "smart_locker_config.prop", "guide_second_interval",
				secondGuideInterval);
		// Defaults to 0 when no show was ever recorded, so the difference is the whole current
		// time and the gate passes.
		long lastShowTime = SmartLockerGuide.getLastShowTime(context);
		long time = System.currentTimeMillis() - lastShowTime;

		return time > timeInterval || time < 0;
	}

	/**
	 * 智能加锁第三次引导时间是否可以展示（间隔）,
	 * @param context
	 * @return true可以, false不行
	 */
	public static boolean isThirdGuideIntervalPassed(Context context) {
		long timeInterval = ConfigReader.getLong(context, "smart_locker_config.prop", "guide_third_interval",
				thirdGuideInterval);
		long lastShowTime = SmartLockerGuide.getLastShowTime(context);
		long time = System.currentTimeMillis() - lastShowTime;

		return time > timeInterval || time < 0;
	}

	/**
	 * 能否显示智能加锁权限引导<p/>
	 */
	public static boolean shouldShowGuide(Context context) {
		// Case 2 falls into default, which only breaks; a count of 3 or more also reaches default,
		// so this returns false.
		switch (SmartLockerGuide.getGuideCount(context)) {
			case 0:
				if (isEnterHomeCountReached(context) || isFirstGuideIntervalPassed(context)) {
					return true;
				}
				break;
			case 1:
				if (isSecondGuideIntervalPassed(context)) {
					return true;
				}
				break;
			case 2:
				if (isThirdGuideIntervalPassed(context)) {
					return true;
				}
			default:
				break;
		}
		return false;
	}

	/**
	 * 进入首页的次数是否等于配置的次数
	 * */
	private static boolean isEnterHomeCountReached(Context context) {
		int a = ConfigReader.getInt(context, "smart_locker_config.prop", "enter_home_count", 5);
		// Exact equality: with the default 5, a count of 6 no longer satisfies this gate.
		return PermissionGuideHelper.getEnterHomeCount(context) == a;
	}

	/**
	 * 判断引导是否结束：用过智能加锁、引导已显示三次或引导不可显示时结束
	 */
	public static boolean isGuideDone(Context context) {
		if (hasEverUsedSmartLocker(context)) {
			return true;
		}
		if (SmartLockerGuide.getGuideCount(context) >= 3) {
			return true;
		}

		// The flag stays 0 until setCanShowGuide runs, so until then the guide counts as done.
		if (!SmartLockerGuide.canShowGuide(context)) {
			return true;
		}

		return false;
	}

	/**
	 * 设置是否使用过智能加锁功能了
	 */
	public static void setHasEverUsedSmartLocker(Context context) {
		PrefsUtils.setInt(context, "sp_key_has_ever_used_smart_locker", 1);
	}

	public static boolean hasEverUsedSmartLocker(Context context) {
		// -1 is the default when unset; only the stored value 1 counts as used.
		int t = PrefsUtils.getInt(context, "sp_key_has_ever_used_smart_locker", -1);
		return t == 1;
	}

	/**
	 * 显示一次引导，增加一次计数
	 */
	public static void incrementGuideCount(Context context) {
		int total = getGuideCount(context);
		// Read then write with no locking, so two concurrent calls can both store the same total.
		PrefsUtils.setInt(context, "SP_KEY_SMART_LOCKER_GUIDE_CNT", total + 1);
	}

	/**
	 * 获取引导显示次数
	 */
	public static int getGuideCount(Context context) {
		return PrefsUtils.getInt(context, "SP_KEY_SMART_LOCKER_GUIDE_CNT", 0);
	}

	/**
	 * 记录上次显示引导的时间，
	 */
	public static void recordGuideShown(Context context) {
		// The second and third gates measure from this stored time.
		PrefsUtils.setLong(context, "SP_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
		PermissionGuideHelper.saveGuideInitTime(context);
	}

	/**
	 * 上次显示引导弹窗的时间
	 */
	public static long getLastShowTime(Context context) {
		return PrefsUtils.getLong(context, "SP_KEY_LAST_SHOW_TIME", 0L);
	}

	/**
	 * 设置引导可以显示
	 */
	public static void setCanShowGuide(Context context) {
		PrefsUtils.setInt(context, "SP_KEY_CAN_SHOW_GUIDE", 1);
	}

	/**
	 * 引导是否可以显示
	 */
	public static boolean canShowGuide(Context context) {
		return PrefsUtils.getInt(context, "SP_KEY_CAN_SHOW_GUIDE", 0) == 1;
	}

}
