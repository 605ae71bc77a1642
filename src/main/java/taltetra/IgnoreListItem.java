/*
 * Settings row for the boost ignore list. A click opens the user's ignore list screen and logs an
 * "Add" action for the ignore list.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.whitelist.UserWhiteListActivity;

public class IgnoreListItem extends SettingItemHolder {
    public IgnoreListItem(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.add_apps_to_boost_ignore_list);
    }

    @Override
    public void onClick(View v) {
        if (null != activity) {
            Intent intent = new Intent(activity, UserWhiteListActivity.class);
            activity.startActivity(intent);
        }
        // The action is logged even when no activity is available and nothing opens.
        EventTracker.logAction("Ignore List", "Add", null);
    }
}
