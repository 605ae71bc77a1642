/*
 * Checkbox settings row for the charging assistant. Its on/off state comes from a stored
 * preference, with remote config as the fallback. Clicks flip that preference, persist it and log
 * the change.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;

public class ChargingAssistantItem extends CheckboxItemHolder {

    public ChargingAssistantItem(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.charging_assistant);
    }

    @Override
    protected CharSequence getDescription() {
        return getString(R.string.smartlocker_contain_ads);
    }

    /**
     * The state resolves in three steps. A forced config value of 1 always reports on. Otherwise a
     * saved preference of 1 or 0 decides. With no saved preference (-1), the config switch
     * decides: for example, force 0, preference -1 and switch 1 give true.
     */
    @Override
    protected boolean isChecked() {
        int report = ConfigReader.getInt(
                context.getApplicationContext(),
                "battery_ass_dialog_config.prop",
                "battery_ass_switch_force",0
        );
        if(report==1) {
            return true;
        }
        // PrefsUtils: switch on/off
        int isOpen = PrefsUtils.getInt(context.getApplicationContext(),
                "key_discharge_open",
                -1);
        if(isOpen == -1) {
            int openConfig = ConfigReader.getInt(
                    context.getApplicationContext(),
                    "battery_ass_dialog_config.prop",
                    "battery_ass_switch",0);
            if(openConfig == 1) {
                isOpen = 1;
            } else {
                isOpen = 0;
            }
        }
        return isOpen == 1;
    }

    @Override
    public void onClick(View v) {
        // The stored 1 or 0 mirrors the toggled field, so isChecked later reads the user's choice
        // instead of the config default, unless the force flag is 1.
        checked = !checked;
        if (checked) {
            PrefsUtils.setInt(context.getApplicationContext(), "key_discharge_open", 1);
        } else {
            PrefsUtils.setInt(context.getApplicationContext(), "key_discharge_open", 0);
        }

        setChecked(checked);
        if (checked) {
            EventTracker.logOperation("Charging Assistant", null, "Open Charging Assistant");
        } else {
            EventTracker.logOperation("Charging Assistant", null, "Close Charging Assistant");
        }
    }
}
