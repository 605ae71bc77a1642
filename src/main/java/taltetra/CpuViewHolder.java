/*
 * Child row that shows the CPU temperature. Each bind reads the current value from the CPU
 * temperature service, writes it with a level and a description into the bound TemperatureInfo,
 * and shows it on the icon and content views. Each reading also fires dispatched actions, chosen
 * by the temperature range. Clicking the temperature button opens CpuScanActivity with the last
 * value read, and a click on the row itself still reaches the item listener through the base
 * class.
 */
package taltetra;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;

public class CpuViewHolder extends BaseCpuViewHolder {
    private TextView iconView;
    private TextView contentView;
    private TextView temperatureButton;
    private TextView descriptionView;

    /**
     * Last successfully read temperature in whole degrees, starting at 0. It is kept when a later
     * read throws, and it is sent to CpuScanActivity on button clicks.
     */
    private int temperature = 0;
    private ICpuTemp sensor;
    private TemperatureInfo temperatureInfo;

    public CpuViewHolder(Context context, View view, int type) {
        super(context, view, type);
        iconView = (TextView) view.findViewById(R.id.boost_main_layout_cpu_textview_icon);
        contentView = (TextView) view.findViewById(R.id.boost_main_layout_cpu_textview_content);
        temperatureButton = (TextView) view.findViewById(R.id.boost_main_layout_cpu_textview_btn_temperature);
        descriptionView = (TextView) view.findViewById(R.id.boost_main_layout_cpu_textview_description);

        // Any failure to get the service is swallowed. sensor then stays null, and every bind
        // shows the last stored temperature, which is 0 at first.
        try {
            sensor = CpuTempManager.getCpuTempService(this.context.getApplicationContext());
            if (sensor != null) {
                // Monitoring is stopped as soon as the service is obtained; after that the holder
                // only calls getCpuTemp once on each bind.
                sensor.stopMonitoring();
            }
        } catch (Exception e) {
        }

        // This adds to the root-view listener set by the base class, so onClick has to tell the
        // two views apart by id.
        if (temperatureButton != null) {
            temperatureButton.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object groupItem, Object item, int groupPosition, int childPosition) {
        super.bind(groupItem, item, groupPosition, childPosition);
        // super.bind stores the positions before this early return, so a click on an unfilled row
        // still reports where it is.
        if (groupItem == null || item == null) {
            return ;
        }
        temperatureInfo = (TemperatureInfo)item;
        if (iconView != null) {

            // The temperature is refreshed only when the icon view exists; otherwise the content
            // view shows the description the item already had.
            temperatureInfo = fillTemperatureInfo(temperatureInfo);

            // A reading of -1 shows a plain thermometer background in place of the degree text.
            if (temperatureInfo.getTemperature() == -1){
                iconView.setText(null);
                iconView.setBackgroundResource(R.drawable.icon_therometer);
            }else {
                iconView.setText(temperatureInfo.getIconText());
            }
        }
        if (contentView != null) {
            // 温度等级描述
            contentView.setText(temperatureInfo.getDescription());
        }
    }

    private TemperatureInfo fillTemperatureInfo(TemperatureInfo temperatureInfo) {
        if (sensor != null) {
            try {
                // The float reading is truncated toward zero, so 45.8 becomes 45. A read that
                // throws leaves the previous value in place.
                temperature = (int) sensor.getCpuTemp();
            } catch (Exception e) {
            }
        }
        int currentTemp=temperature;
        temperatureInfo.setIconText(currentTemp + "\u2103");
        temperatureInfo.setTemperature(currentTemp);
        int level = CpuTempLevel.getTempLevel(context, currentTemp);
        temperatureInfo.setLevel(level);

        // Levels come from CpuTempLevel. Levels 0 and 4 share the OK text, and any other level
        // leaves the item's description as it was.
        switch (level) {
            case 4:
                temperatureInfo.setDescription(context.getString(R.string.cpu_temperature_ok));
                break;
            case 0:
                temperatureInfo.setDescription(context.getString(R.string.cpu_temperature_ok));
                break;
            case 2:
                temperatureInfo.setDescription(context.getString(R.string.cpu_temperature_midiate));
                break;
            case 1:
                temperatureInfo.setDescription(context.getString(R.string.cpu_temperature_heat));
                break;
        }
        // Dividing by 1.0 only converts to floating point, so 45 becomes 45.0. A reading of zero
        // or below sends a stop dispatch. A reading below 20 or above 70 sends two actions: for
        // example, 15 dispatches 10053 and 10055, and 75 dispatches 10054 and 10055. Readings from
        // 20 through 70 dispatch nothing.
        float currentTemperature = (float) (currentTemp / 1.0);
        if (currentTemperature <= 0.0F) {
            ActionDispatcher.dispatchStop(context, 10033, 1);
        } else if (currentTemperature < 20.0F) {
            ActionDispatcher.dispatchAction(context.getApplicationContext(), 10053, 1);
            ActionDispatcher.dispatchAction(context.getApplicationContext(), 10055, 1);
        } else if (currentTemperature > 70.0F) {
            ActionDispatcher.dispatchAction(context.getApplicationContext(), 10054, 1);
            ActionDispatcher.dispatchAction(context.getApplicationContext(), 10055, 1);
        }
        return temperatureInfo;
    }


    @Override
    public void onClick(View v) {
        // super.onClick handles the root view; this branch handles only the temperature button.
        super.onClick(v);
        if (v.getId() == R.id.boost_main_layout_cpu_textview_btn_temperature) {
            // Sets a preference flag and the static home page name, then starts CpuScanActivity
            // with the last temperature as a float, a source code and a source label, and logs the
            // click.
            PrefsUtils.setInt(context.getApplicationContext(), "sp_key_show_cpu_guide_point", 1);
            ResultPageConstants.homePageName = "Slider";
            Intent intent = new Intent(context.getApplicationContext(), CpuScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("temp", (float) temperature);
            intent.putExtra("from", 1);
            intent.putExtra("key_statistic_constants_from_source", "Memory Boost");
            context.startActivity(intent);
            EventTracker.trackClick(context, "CPU Cooler", "MemoryBoostPage", null);
        }
    }
}
