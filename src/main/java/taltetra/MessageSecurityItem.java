/*
 * A drawer row for message security. A tap dispatches an action id, logs a "Menu" event, records
 * "Menu" as the source and starts message security through NotificationEntrance.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;

public class MessageSecurityItem extends DrawerSingleHolder {

    private boolean enabled;

    public MessageSecurityItem(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_message_security);
    }

    @Override
    protected boolean isRedDotVisible() {
        return enabled;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        ActionDispatcher.dispatchAction(context, 10560, 1);
        EventTracker.logEvent("Menu", "Message Security", null);
        // The source is set before the start call so the launched flow can read where it came
        // from.
        com.lib.notification.NotificationEntrance.setFromSource(context, "Menu");
        com.lib.notification.NotificationEntrance.startMessageSecurity(context);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_notification_security;
    }
}
