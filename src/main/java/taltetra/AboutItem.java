/*
 * Settings list row titled About. A click opens the About screen from the hosting activity, then
 * logs a page click for the settings page.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.ui.AboutActivity;

public class AboutItem extends SettingItemHolder {
    public AboutItem(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_about_text);
    }

    @Override
    public void onClick(View v) {
        // The click is logged even when no activity is available; only the screen launch is
        // skipped.
        if (activity != null) {
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
        }
        EventTracker.logPageClick(context, "About","SettingsPage",null);
    }
}
