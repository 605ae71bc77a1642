/*
 * Home entry card for app lock that shows how many apps are locked and tints its hint yellow for
 * the first few times it is built, until the user taps it. The constructor counts shows in
 * preferences, capped at 3, and only while the card has never been clicked; a click stores the
 * clicked flag for good. isValueVisible recomputes appLockCount, and the base bind calls it before
 * getValue, getUnitText and getUnitColor read that count.
 */
package taltetra;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;
import com.doit.aar.applock.share.AppLockShare;
import com.albeno.global.utils.PrefsUtils;

import java.util.List;

public class AppLockHomeCard extends HomeEnterCard {
    private static final String SP_KEY_CLICKED_APPLOCK = "sp_key_clicked_home_app_lock";
    private static final String SP_KEY_SHOW_APPLOCK_TIMES = "sp_key_show_home_app_lock_times";

    /**
     * This initializer runs after the HomeEnterCard constructor has stored context, so the
     * inherited field is already set.
     */
    private boolean clickedAppLock = PrefsUtils.getBoolean(context,SP_KEY_CLICKED_APPLOCK, false);
    private int showTimes;
    private int appLockCount;

    public AppLockHomeCard(Context context, View itemView) {
        super(context, itemView);
        if(!clickedAppLock) {
            // showTimes keeps the count read before the increment; a stored 2 gives showTimes 2
            // and stores 3, and the next card reads 3 and stops counting.
            showTimes = PrefsUtils.getInt(this.context, SP_KEY_SHOW_APPLOCK_TIMES, 0);
            if (showTimes < 3) {
                PrefsUtils.putInt(this.context, SP_KEY_SHOW_APPLOCK_TIMES, showTimes + 1);
            }
        }
    }

    @Override
    protected CharSequence getTitle() {
        return getStringRes(R.string.applock_app_name);
    }

    @Override
    protected int getValue() {
        return appLockCount;
    }

    @Override
    protected CharSequence getUnitText() {
        if(appLockCount > 0){
            return getStringRes(com.albeno.av.R.string.string_protected_apps_cnt);
        }
        return getStringRes(R.string.string_protected_apps_cnt_risk);
    }

    @Override
    protected CharSequence getSuffix() {
        return "";
    }

    @Override
    protected int getUnitColor() {
        // Highlight the hint while the card has not been opened yet
        if(!clickedAppLock && appLockCount == 0 &&  showTimes < 3){
            return Color.parseColor("#ffeb3b");
        }
        return  Color.WHITE;
    }

    @Override
    protected boolean isValueVisible() {
        // The count is reset on each call so a stale value never survives; it is taken from the
        // locked list only when app lock is ready and a password exists.
        appLockCount = 0;
        boolean applockInstalled = AppLockEntryActivity.isAppLockReady(context);
        boolean ownPrivilege = applockInstalled && AppLockPasswordInitActivity.hasPassword(context);
        if(applockInstalled && ownPrivilege){
            List<?> list = AppLockShare.getLockedApps(context);
            if(list != null){
                appLockCount = list.size();
            }
        }
        return appLockCount > 0 ? true : false;
    }

    @Override
    protected void onCardClicked() {
        super.onCardClicked();
        if(!clickedAppLock){
            // Stored once, so later cards skip show counting and never highlight.
            clickedAppLock = true;
            PrefsUtils.putBoolean(context, SP_KEY_CLICKED_APPLOCK, clickedAppLock);
        }
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_home_applock ;
    }
}
