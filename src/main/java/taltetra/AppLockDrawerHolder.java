/*
 * Single-row drawer entry that opens the app-lock password screen, with a title from a string
 * resource and a fixed lock icon. A click first runs the base handler, which passes the item's
 * type to its listener. It then sets two learned flags, logs an event and starts the password
 * screen.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.track.AppLockTracker;
import com.albeno.global.utils.PrefsUtils;

public class AppLockDrawerHolder extends DrawerSingleHolder {

    public AppLockDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.applock_app_name);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // With no application context, nothing is written or launched, though the base listener
        // call has already run.
        if (context != null) {
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_drawer", true);
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_action_or_card", true);
            AppLockTracker.logEvent(1047);
            AppLockPasswordActivity.start(activity);
            EventTracker.logOperation(context, "AppLock", null, "Menu", null, null, -1, null, null, null);
        }
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_applock_lock;
    }

}
