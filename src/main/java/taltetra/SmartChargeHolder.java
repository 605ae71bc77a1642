/*
 * Settings row that opens the screen lock settings, then records the tap with an event and a
 * dispatched stop action.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apus.security.R;
import com.augeapps.locker.sdk.ScreenLockSettingActivity;

public class SmartChargeHolder extends SettingItemHolder{

    public SmartChargeHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString2(R.string.charginglocker_dialog_smart_charge_title);
    }

    @Override
    protected CharSequence getDescription() {
        return getString2(R.string.battery_dialog_guide_description_ad_ext);
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting the screen is ignored, so the logging below still runs.
        try {
            if (activity != null) {
                Intent intent = new Intent(activity, ScreenLockSettingActivity.class);
                activity.startActivity(intent);
            }
        }catch (Exception e){

        }
        // Both calls run whether or not the screen was opened.
        EventTracker.logEvent("Menu","LockerEnableFromMenu",null);
        ActionDispatcher.dispatchStop(context,10740,1);
    }
}
