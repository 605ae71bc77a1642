/*
 * A drawer row that opens settings. When a context is present, a tap records in preferences that
 * the settings module has been used. It then dispatches an action id once, opens SettingActivity
 * from the home page and logs a "Menu" event.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.SettingActivity;

public class SettingsItem extends DrawerSingleHolder {

    public SettingsItem(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_home_btn_text_setting);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Everything is skipped without a context, including the preference write, so a tap then
        // leaves no trace.
        if (context != null) {
            PrefsUtils.putBoolean(context, "sp_key_is_use_setting_module", true);
            // dispatchOnce is used here in place of dispatchAction, unlike the other rows.
            ActionDispatcher.dispatchOnce(context, 10144);
            SettingActivity.start(activity, "from_home");
            EventTracker.logEvent("Menu", "Settings", null);
        }
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_settings;
    }
}
