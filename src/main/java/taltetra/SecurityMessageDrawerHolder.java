/*
 * Two-row drawer entry that pairs app lock with message security, and refresh sets both rows'
 * icons and titles on each bind. Row one runs the same app-lock flow as the other app-lock
 * entries. Row two dispatches an action code, logs the click, launches the notification security
 * screen and then marks that feature used.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.track.AppLockTracker;
import com.albeno.global.utils.PrefsUtils;
import com.lib.notification.NotificationSecurityLauncher;

public class SecurityMessageDrawerHolder extends DrawerTwoRowHolder {

    public SecurityMessageDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void refresh() {
        super.refresh();
        iconOne.setBackgroundResource(R.drawable.icon_applock_lock_draw);
        iconTwo.setBackgroundResource(R.drawable.ic_notification_security);

        titleOne.setText(R.string.applock_app_name);
        titleTwo.setText(R.string.string_message_security);
    }

    @Override
    public void onRowOneClick() {
        super.onRowOneClick();


        // Only row one is guarded by this context check; row two passes context on unchecked.
        if (context != null) {
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_drawer", true);
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_action_or_card", true);
            AppLockTracker.logEvent(1047);
            AppLockPasswordActivity.start(activity);

            EventTracker.logOperation(context, "AppLock", null, "Menu", null, null, -1, null, null, null);
        }
    }

    @Override
    public void onRowTwoClick() {
        super.onRowTwoClick();


        ActionDispatcher.dispatchAction(context, 10560, 1);
        EventTracker.logClick("Menu", "Message Security", null);
        NotificationSecurityLauncher.start(context, "Menu");
        // Runs after start, so if start throws, the feature is left unmarked.
        NotificationSecurityLauncher.markUsed(context);
    }
}
