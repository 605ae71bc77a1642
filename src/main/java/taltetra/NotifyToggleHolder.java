/*
 * Switch row that turns notifications on or off. The switch reflects the stored enabled flag. Each
 * tap flips it, stores the new value and starts or cancels the permission notification to match.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;
import com.albeno.security.pro.util.PermissionNotifier;

public class NotifyToggleHolder extends CheckboxItemHolder{

    public NotifyToggleHolder(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_open_notification1);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.string_setting_list_item_notification_desc1);
    }

    @Override
    protected boolean isChecked() {
        return CpuOptimizeLauncher.isNotifyEnabled(context);
    }

    @Override
    public void onClick(View v) {
        // Marks the setting as visited on the first tap only.
        if (!CpuOptimizeLauncher.isNotifySettingClicked(context)){
            CpuOptimizeLauncher.markNotifySettingClicked(context);
        }
        // The flip happens before storing, so the stored flag, the switch and the notification
        // tips all use the new value. Neither the base onClick nor the item's listener is called
        // here.
        checked = !checked;
        setChecked(checked);
        CpuOptimizeLauncher.setNotifyEnabled(context, checked);
        if (checked){
            PermissionNotifier.initNotificationTips(context);
        }else {
            PermissionNotifier.cancelPermissionNotification(context);
        }
    }
}
