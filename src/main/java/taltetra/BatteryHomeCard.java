/*
 * Home entry card showing the battery level as a percentage, with a red dot until the battery
 * saver screen has been entered. isValueVisible reads the level and must run before getValue and
 * getSuffix, which the base bind guarantees.
 */
package taltetra;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.apus.security.R;
import com.batterysave.activity.BatterySaverActivity;
import com.albeno.global.utils.BatteryUtils;

public class BatteryHomeCard extends HomeEnterCard{
    private int batteryLevel;
    private boolean levelValid;

    public BatteryHomeCard(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getStringRes(R.string.name_battery_save);
    }

    @Override
    protected int getValue() {
        return batteryLevel;
    }

    @Override
    protected CharSequence getUnitText() {
        return context.getString(R.string.string_battery_home_item_level);
    }

    @Override
    protected CharSequence getSuffix() {
        return levelValid ? "%" : "";
    }

    @Override
    protected boolean isValueVisible() {
        BatteryUtils.BatteryInfo batteryInfo  = BatteryUtils.getBatteryInfo(context);
        // -1 marks a missing reading. Only 0 to 100 counts as valid; outside that range both the
        // value and the % suffix are hidden.
        batteryLevel = -1;
        if(batteryInfo != null){
            batteryLevel = batteryInfo.level;
        }
        levelValid = batteryLevel >= 0 && batteryLevel <= 100;
        return levelValid;
    }

    @Override
    protected boolean isRedPointVisible() {
        return !BatterySaverActivity.hasEntered(context);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_home_item_battery_img;
    }

    @Override
    protected int getUnitColor() {
        return Color.WHITE;
    }
}
