/*
 * Settings row that opens the antivirus settings screen on click. It then reports the action
 * through ActionDispatcher with a fixed code and value.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.albeno.av.R;
import com.albeno.av.ui.activity.AvSettingsActivity;

public class AvSettingsItem extends SettingItemHolder {
    public AvSettingsItem(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_open_av_settings);
    }

    @Override
    public void onClick(View v) {
        AvSettingsActivity.start(context);
        ActionDispatcher.dispatchAction(context, 10344, 1);
    }
}
