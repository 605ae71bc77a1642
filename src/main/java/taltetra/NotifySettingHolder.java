/*
 * Settings row that opens the notification scene settings screen and records that the notification
 * setting was visited.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.security.pro.cpu.ui.CpuOptimizeLauncher;
import com.notification.scene.NotificationSceneSettingActivity;
import com.ui.lib.R;

public class NotifySettingHolder extends SettingItemHolder{
    public NotifySettingHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return context.getResources().getString(R.string.notify_setting_string);
    }

    @Override
    public void onClick(View v) {
        if(context != null){
            // The visit is recorded before navigating, whether or not an Activity is held.
            CpuOptimizeLauncher.markNotifySettingClicked(context);
        }
        if (activity != null) {
            activity.startActivity(new Intent(activity, NotificationSceneSettingActivity.class));
        }
    }
}
