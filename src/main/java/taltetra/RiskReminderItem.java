/*
 * A drawer row that opens a risk reminder web page. A tap reads the page address from the
 * "safety_broadcast.prop" config, falling back to a built-in default. It opens the address in a
 * browser only if it is non-empty, then dispatches an action id and logs a "Menu" event.
 */
package taltetra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.apus.security.R;

public class RiskReminderItem extends DrawerSingleHolder {

    private Activity hostActivity;

    public RiskReminderItem(Activity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.safety_broadcast);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The config lookup falls back to the built-in address when the key is not set.
        String url = ConfigReader.getValue(hostActivity.getApplicationContext(),
                "safety_broadcast.prop", "index_url",
                "http://static.cdn.example/pages/risk-reminder.html#/");
        if (hostActivity != null && !TextUtils.isEmpty(url)) {
            BrowserLauncher.openUrl(hostActivity, url);
        }

        // The dispatch and the event run even when no page was opened because the address was
        // empty.
        ActionDispatcher.dispatchForApp(10723);
        EventTracker.logEvent("Menu", "RiskReminder", null, null);

    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_safety_broadcast;
    }


}
