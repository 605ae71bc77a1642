/*
 * Settings row for desktop shortcuts that opens the desktop shortcut settings screen and records
 * the tap.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.security.pro.ui.SettingDesktopActivity;
import com.ui.lib.R;

public class DesktopShortcutHolder extends SettingItemHolder{
    public DesktopShortcutHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString2(R.string.string_setting_list_item_desktop_shortcut_title);
    }

    @Override
    protected CharSequence getDescription() {
        // The description comes from a different resource package than the title.
        return getString2(com.apus.security.R.string.string_setting_list_item_show_in_desktop_tips);
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            Intent i = new Intent(activity, SettingDesktopActivity.class);
            // The from extra is set to 1 for this entry point.
            i.putExtra("from", 1);
            activity.startActivity(i);
        }
        // The event is logged even when no Activity is held and nothing opens.
        EventTracker.logEvent(context, "Desktop Shotcuts","SettingsPage",null);
    }
}
