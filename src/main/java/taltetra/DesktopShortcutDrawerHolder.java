/*
 * Single-row drawer entry that opens the desktop shortcut settings screen. On click it marks the
 * entry as learned, dispatches a one-time action code, starts SettingDesktopActivity and logs the
 * click. All of these steps are skipped when there is no application context.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.ui.SettingDesktopActivity;

import org.solrirel.R;

public class DesktopShortcutDrawerHolder extends DrawerSingleHolder {

    public DesktopShortcutDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_desktop_shortcut);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (context != null) {
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_desktop_shortcuts_drawer", true);
            // This code goes through dispatchOnce, while other entries use dispatchAction with a
            // count.
            ActionDispatcher.dispatchOnce(context, 10143);
            activity.startActivity(new Intent(activity, SettingDesktopActivity.class));
            EventTracker.logClick("Menu", "Desktop Shotcuts", null);
        }
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_desktop_shortcuts;
    }

}
