/*
 * Settings row with a fixed English title that shows the low-battery notification when tapped,
 * using the application context.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.notification.scene.SceneHelper;

/**
 * for low battery saving view holder
 */
public class LowBatteryHolder extends SettingItemHolder{
    public LowBatteryHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onClick(View v) {
        SceneHelper.showLowBatteryNotify(context);
    }

    @Override
    protected CharSequence getTitle() {
        return "Show Low Battery Notify";
    }
}
