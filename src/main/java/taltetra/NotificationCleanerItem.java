/*
 * A drawer row for notification cleaning with a red dot. The dot state is read once from
 * NotificationGuideHelper when the row is built. The first tap clears the dot both on screen and
 * in shared state. Every tap then dispatches an action id, logs an event and starts notification
 * cleaning.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.notification.nc.NotificationGuideHelper;

public class NotificationCleanerItem extends DrawerSingleHolder {

    /**
     * A snapshot taken at construction. Changes made elsewhere are not seen until the item is
     * rebuilt.
     */
    private boolean enabled;

    public NotificationCleanerItem(Activity activity, View view) {
        super(activity, view);

        enabled = NotificationGuideHelper.isRedDotVisible(this.activity.getApplicationContext());
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_notification_clean);
    }

    @Override
    protected boolean isRedDotVisible() {
        return enabled;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The dot is cleared only on the first tap while it is set. The local flag goes false
        // before updateRedDot so the redraw sees the new value, and the shared flag is then
        // persisted.
        if (enabled) {
            enabled = false;
            updateRedDot();
            NotificationGuideHelper.setRedDotVisible(activity.getApplication(), false);
        }

        ActionDispatcher.dispatchAction(context, 10538, 1);
        EventTracker.logEvent("Menu", "Notification Cleaner", null);
        com.lib.notification.NotificationEntrance.setFromSource(context, "Menu");
        com.lib.notification.NotificationEntrance.startNotificationClean(context);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_notification_cleaner;
    }

}
