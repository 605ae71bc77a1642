/*
 * Decides which home-screen guide dialog to show and keeps the state behind that choice in
 * preferences through PrefsUtils, under one fixed key per value. getGuideToShow returns 1 or 2
 * once per first-enter flag. getSecondBackGuideType returns 3 to 6 when a configurable interval
 * has passed and a device condition holds. shouldShowAppLockDialog gates a separate app-lock
 * prompt. Other code calls the setters to record that a task was done or a feature was used, which
 * holds back the matching guide; no state is kept in fields.
 */
package taltetra;

import android.content.Context;
import android.os.RemoteException;

import com.doit.aar.applock.activity.AppLockPasswordInitActivity;
import com.albeno.global.utils.FirstEnterUtils;
import com.albeno.global.utils.PackageUtils;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.util.SystemUtils;
import com.hitapp.AppInfo;
import com.hitapp.AppInfoProvider;

public class HomeGuideManager {
    /**
     * The instance is built when Holder is first initialized, on the first getInstance call; JVM
     * class initialization runs that once, even with concurrent callers.
     */
    private static class Holder {
        private static final HomeGuideManager INSTANCE = new HomeGuideManager();
    }

    public static HomeGuideManager getInstance() {
        return Holder.INSTANCE;
    }

    private HomeGuideManager() {
    }

    /**
     * @param context
     * @return 1：expose scan antivirus
     * return 2：expose scan junk
     * return 0：没有
     */
    public int getGuideToShow(Context context) {
        // The first-enter flag defaults to false, so this returns 0 until
        // setFirstEnterHome(context, true) has been called; clearing it below lets the check
        // succeed once per setting.
        if (isFirstEnterHome(context)) {
            // Set even when both tasks are already done and 0 is returned.
            setWillShowDialog(context, true);//将要显示
            setFirstEnterHome(context, false);//不是第一次进入
            // Antivirus wins over junk: type 2 comes only after antivirus is marked cleaned.
            if (!isAntivirusCleaned(context)) {
                EventTracker.logShowEvent("AppRetainingPpopUpShow", "PpopUp", "Antivirus");
                return 1;
            } else if (!isRubbishCleaned(context)) {
                EventTracker.logShowEvent("AppRetainingPpopUpShow", "PpopUp", "Junk Files");
                return 2;
            }
        }
        return 0;
    }

    public void setWillShowDialog(Context context, boolean is) {
        PrefsUtils.setBoolean(context, "is_key_iswillshow_dialog", is);
    }

    public boolean isWillShowDialog(Context context) {
        return PrefsUtils.getBoolean(context, "is_key_iswillshow_dialog", false);
    }

    /**
     * 下次是否是第一次进入首页
     *
     * @param context
     * @param isFirst
     */
    public void setFirstEnterHome(Context context, boolean isFirst) {
        PrefsUtils.setBoolean(context, "is_key_isfirst_enterhome", isFirst);
    }

    public boolean isFirstEnterHome(Context context) {
        return PrefsUtils.getBoolean(context, "is_key_isfirst_enterhome", false);
    }

    public void setAntivirusCleaned(Context context, boolean is) {
        PrefsUtils.setBoolean(context, "is_key_clean_antivirus", is);
    }

    public boolean isAntivirusCleaned(Context context) {
        return PrefsUtils.getBoolean(context, "is_key_clean_antivirus", false);
    }

    public void setRubbishCleaned(Context context, boolean is) {
        PrefsUtils.setBoolean(context, "is_key_isrubbishcleand", is);
    }

    public boolean isRubbishCleaned(Context context) {
        return PrefsUtils.getBoolean(context, "is_key_isrubbishcleand", false);
    }

    /**
     * The antivirus guide, the first of getGuideToShow's, until its task is done.
     */
    public boolean shouldShowPrimaryGuide(Context context) {
        return !isAntivirusCleaned(context);
    }

    /**
     * The junk guide, the second, until its task is done.
     */
    public boolean shouldShowSecondaryGuide(Context context) {
        return !isRubbishCleaned(context);
    }

    /**
     * @param context
     * @return 3：recommend whatsapp cleaner
     * return 4：recommend cpu cooler
     * return 5：recommend full scan
     * return 6：recommend boost memory
     */
    public int getSecondBackGuideType(Context context) {
        // One shared interval gates all four types: 36 hours by default (129,600,000 ms),
        // overridable under home_guide_second_back_time in home_guide.prop.
        long currentTime = System.currentTimeMillis();
        long time = getBackDialogTime(context);
        long cardShowFrequency = ConfigReader.getLong(context, "home_guide.prop", "home_guide_second_back_time", (long) (3600 * 1000 * 36));
        // The stored time defaults to 0, so the first call always passes this check.
        if (currentTime - time > cardShowFrequency) {
            // Written as soon as the gate passes, so a call that finds no condition and returns 0
            // still blocks further guides for the whole interval.
            setBackDialogTime(context, System.currentTimeMillis());
            // Conditions are tried in order 3, 4, 5, 6, and the first that holds is returned.
            if (PackageUtils.isAppInstalled(context, "com.whatsapp")) {
                try {
                    AppInfo appinfo = AppInfoProvider.getAppInfo(context);
                    if (appinfo != null) {
                        // Type 3 needs the checked package's cache above 102,400,000 bytes and its
                        // cleaner last used more than 68 hours ago by default (244,800,000 ms).
                        long cardShowFrequencyWhatsapp = ConfigReader.getLong(context, "home_guide.prop", "home_guide_second_whatsappclean_time", (long) (3600 * 1000 * 68));
                        //whatsapp文件大缓存大于100M，距离上一次开启大于？小时
                        if ((appinfo.getCacheSize() > 102400000L && currentTime - getWhatsappUseTime(context) > cardShowFrequencyWhatsapp)) {
                            return 3;
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException only prints its trace and falls through to the remaining
                    // checks.
                    e.printStackTrace();
                }

            }

            // Any failure reading the temperature leaves it at 0, which fails the above-50 test,
            // so type 4 is skipped.
            float cpuTemp = 0.0f;
            try {
                cpuTemp = CpuTempManager.getCpuTempService(context).getCpuTemp();
            } catch (Exception e) {
            }
            long cardCpuCoolerWhatsapp = ConfigReader.getLong(context, "home_guide.prop", "home_guide_second_cpucooler_time", (long) (24 * 3600 * 1000));
            // Type 4 also needs the cooler unused for 24 hours by default.
            if (cpuTemp > 50 && (currentTime - getCpuCoolerUseTime(context) > cardCpuCoolerWhatsapp)) {
                return 4;
            }
            long cardFullScanWhatsapp = ConfigReader.getLong(context, "home_guide.prop", "home_guide_second_fullscan_time", (long) (24 * 3600 * 7 * 1000));
            // The full-scan time defaults to 0, so until setFullScanUseTime is called, type 5 is
            // returned whenever 3 and 4 do not apply; the default interval is 7 days (604,800,000
            // ms).
            if (currentTime - getFullScanUseTime(context) > cardFullScanWhatsapp) {
                return 5;
            }
            long max = SystemUtils.getTotalMemory();
            long min = SystemUtils.getAvailableMemory();
            // Used memory as a rounded percentage: total 4000 and available 600 give 3400 / 4000 =
            // 0.85, so 85, which passes the above-80 test.
            long rate = Math.round((max - min) / (max + 0.0f) * 100);
            long cardBoostmomeryWhatsapp = ConfigReader.getLong(context, "home_guide.prop", "home_guide_second_boostmemory_time", (long) (24 * 3600 * 1000));
            if (rate > 80 && currentTime - getBoostMemoryUseTime(context) > cardBoostmomeryWhatsapp) {
                return 6;
            }
        }

        // 0 means no guide: either the interval has not elapsed or no condition held.
        return 0;
    }

    public void setBackDialogTime(Context context, long time) {
        PrefsUtils.setLong(context, "is_key_show_backdialog_time", time);
    }

    public long getBackDialogTime(Context context) {
        return PrefsUtils.getLong(context, "is_key_show_backdialog_time", 0L);
    }

    public void setWhatsappUseTime(Context context, long time) {
        PrefsUtils.setLong(context, "is_key_whatsapp_use_time_dialog", time);
    }

    public long getWhatsappUseTime(Context context) {
        return PrefsUtils.getLong(context, "is_key_whatsapp_use_time_dialog", 0L);
    }

    public void setCpuCoolerUseTime(Context context, long time) {
        PrefsUtils.setLong(context, "is_key_cpucooler_use_time_dialog", time);
    }

    public long getCpuCoolerUseTime(Context context) {
        return PrefsUtils.getLong(context, "is_key_cpucooler_use_time_dialog", 0L);
    }

    public void setFullScanUseTime(Context context, long time) {
        PrefsUtils.setLong(context, "is_key_fullscan_use_time_dialog", time);
    }

    public long getFullScanUseTime(Context context) {
        return PrefsUtils.getLong(context, "is_key_fullscan_use_time_dialog", 0L);
    }

    public void setBoostMemoryUseTime(Context context, long time) {
        PrefsUtils.setLong(context, "is_key_boostmomory_use_time_dialog", time);
    }

    public long getBoostMemoryUseTime(Context context) {
        return PrefsUtils.getLong(context, "is_key_boostmomory_use_time_dialog", 0L);
    }

    public boolean shouldShowAppLockDialog(Context context) {
        // Once an app-lock password exists, the dialog is never offered.
        boolean create = AppLockPasswordInitActivity.hasPassword(context);
        if (create) {
            return false;
        }
        // 距首次进入必须超过24小时才能弹出
        long firstEnter = FirstEnterUtils.getFirstEnterTime(context);
        long currentTime = System.currentTimeMillis();
        long deltaValue = currentTime - firstEnter;
        // 86,400,000 ms; exactly 24 hours still returns false.
        if (deltaValue <= 1000 * 60 * 60 * 24) {
            return false;
        }
        // At most three showings as counted under home_app_lock_dialog_count; this method only
        // reads that count.
        int totalCount = PrefsUtils.getInt(context, "home_app_lock_dialog_count", 0);
        if (totalCount >= 3) {
            return false;
        }
        long lastShowTime = PrefsUtils.getLong(context, "home_lsat_show_app_lock", 0L);
        boolean show = false;
        // A stored 0 means never shown, so show at once; otherwise more than 259,200,000 ms (three
        // days) must have passed since the last showing.
        if (lastShowTime <= 0) {
            show = true;
        } else {
            if (currentTime - lastShowTime > 259200000L) {
                show = true;
            }
        }
        return show;
    }
}
