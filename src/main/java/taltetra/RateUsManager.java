/*
 * Holds the rate-us prompt rules and a capped splash counter, both kept in shared preferences. The
 * splash counter rises by one per call but never past 3, and hasShownSplashEnough is true from the
 * second increment on. shouldShowRateUs checks a config switch, a rated flag, a market-app check
 * and a minimum gap between shows. Each time it returns true it writes the new show time and
 * count, so calling it also records a show.
 */
package taltetra;

import android.content.Context;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SharedPrefUtils;

public class RateUsManager {
    public static class SingletonHolder {
        private static final RateUsManager INSTANCE = new RateUsManager();
    }

    public static RateUsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean hasShownSplashEnough(Context context) {
        if (context == null) {
            return false;
        }
        int timeOfShown = SharedPrefUtils.getInt(context, "sp_key_showed_splash", 0);
        return timeOfShown > 1;
    }

    public void incrementSplashCount(Context context) {
        if (context == null) {
            return;
        }
        int timeOfShown = SharedPrefUtils.getInt(context, "sp_key_showed_splash", 0);
        // Values above 2 are clamped to 2 before adding one, so the stored count stops at 3: 0
        // becomes 1, 2 becomes 3, and 3 stays 3.
        int value = timeOfShown > 2 ? 2 : timeOfShown;
        value = value + 1;
        SharedPrefUtils.putInt(context, "sp_key_showed_splash", value);
    }

    /**
     * Whether the rate-us dialog should be shown now; when it should, the show time and count are recorded.
     *
     * @param context
     * @return
     */
    public boolean shouldShowRateUs(Context context) {
        // parse config file
        int switch_onoff = ConfigReader.getInt(context, "like_us.prop", "switch", 1);
        // A switch value of 0 in like_us.prop turns the prompt off; otherwise the default of 1
        // leaves it on.
        if (switch_onoff == 0) {
            return false;
        }
        boolean hasRate = PrefsUtils.getBoolean(context, "key_show_rate_us", false);
        // check if the market app is installed
        boolean hasMarketApp = PackageChecker.isInstalled(context, "com.android.vending");
        // check for how many times we've shown the dialog
        long lastShowCount = PrefsUtils.getLong(context, "sp_key_last_show_rate_dialog_time", 0L);
        // -1 when no show time has been stored yet.
        long timeOfLastShow = PrefsUtils.getLong(context, "sp_key_show_rate_dialog_time", -1L);
        //first show
        if (!hasRate && hasMarketApp) {
            // The first show needs no wait. While the count is below 3 each later show needs more
            // than 3 days since the last one by DayCounter, and after that more than 7 days. For
            // example, with a count of 2 and the last show 4 days ago, the prompt shows and the
            // count becomes 3.
            if (lastShowCount == 0) {
                long curTime = System.currentTimeMillis();
                PrefsUtils.putLong(context, "sp_key_show_rate_dialog_time", curTime);
                PrefsUtils.putLong(context, "sp_key_last_show_rate_dialog_time", lastShowCount + 1);
                return true;
            } else if (lastShowCount < 3) {
                //second, third show
                int daysBetween = DayCounter.daysBetween(timeOfLastShow, System.currentTimeMillis(), true);
                if (daysBetween > 3) {
                    long curTime = System.currentTimeMillis();
                    PrefsUtils.putLong(context, "sp_key_show_rate_dialog_time", curTime);
                    PrefsUtils.putLong(context, "sp_key_last_show_rate_dialog_time", lastShowCount + 1);
                    return true;
                }
            } else {
                //>3 show
                int daysBetween = DayCounter.daysBetween(timeOfLastShow, System.currentTimeMillis(), true);
                if (daysBetween > 7) {
                    long curTime = System.currentTimeMillis();
                    PrefsUtils.putLong(context, "sp_key_show_rate_dialog_time", curTime);
                    PrefsUtils.putLong(context, "sp_key_last_show_rate_dialog_time", lastShowCount + 1);
                    return true;
                }
            }
        }
        return false;
    }
}
