/*
 * Checkbox settings row that turns the notification toolbar on or off. It stores the switch
 * through CpuOptimizeLauncher and applies it through NotificationToolbarManager.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;

public class NotificationAccessItem extends CheckboxItemHolder {
    public NotificationAccessItem(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_open_notification);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.string_setting_list_item_notification_desc);
    }

    /**
     * This is not a pure read. When no switch is saved yet, the config default is saved and
     * applied to the toolbar, so later calls return that saved value.
     */
    @Override
    protected boolean isChecked() {
        if (CpuOptimizeLauncher.isSwitchSaved(context)) {
            return CpuOptimizeLauncher.isSwitchOn(context);
        }

        boolean result = NotificationToolbarConfig.isDefaultEnabled(context);
        CpuOptimizeLauncher.saveSwitch(context, result);
        NotificationToolbarManager.getInstance().setToolbarEnabled(context, result);
        return result;
    }

    @Override
    public void onClick(View v) {
        // The switch is marked as changed only while no value is saved yet, before saveSwitch
        // stores the new one.
        if (!CpuOptimizeLauncher.isSwitchSaved(context)) {
            CpuOptimizeLauncher.markSwitchChanged(context);
        }
        checked = !checked;
        // The old value is logged as the negation of the new one; for example, turning the switch
        // on logs false then true.
        AnalyticsLogger.getLogger().logSwitchChange("notification_enable", !checked, checked);
        CpuOptimizeLauncher.saveSwitch(context, checked);
        setChecked(checked);
        NotificationToolbarManager.getInstance().setToolbarEnabled(context, checked);
    }
}
