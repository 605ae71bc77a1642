/*
 * Settings row for choosing Celsius or Fahrenheit. bind attaches click handlers to both option
 * layouts and shows the saved unit. A click on either layout checks its box, clears the other,
 * saves the unit through TemperatureFormatter and logs the change.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.apus.security.R;
import com.ui.lib.customview.CommonCheckBox;

public class TemperatureUnitViewHolder extends BaseHolder implements View.OnClickListener{
    private Context context;
    /**
     * Holds the bound SpaceItem, which carries no data; binding it only triggers the listener
     * setup and the unit refresh.
     */
    private SpaceItem item;
    private View celsiusLayout;
    private CommonCheckBox celsiusCheckBox;

    private View fahrenheitLayout;
    private CommonCheckBox fahrenheitCheckBox;

    public TemperatureUnitViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        celsiusLayout = itemView.findViewById(R.id.id_setting_item_cpu_c_layout);
        fahrenheitLayout = itemView.findViewById(R.id.id_setting_item_cpu_f_layout);

        celsiusCheckBox = (CommonCheckBox) itemView.findViewById(R.id.id_setting_item_cpu_c_checkbox);
        fahrenheitCheckBox = (CommonCheckBox) itemView.findViewById(R.id.id_setting_item_cpu_f_checkbox);
    }

    @Override
    public void bind(Object item) {
        // Listeners are attached here rather than in the constructor, so the layouts do not
        // respond to clicks until the first SpaceItem bind.
        if (item != null && item instanceof SpaceItem){
            this.item = (SpaceItem) item;
            if (celsiusLayout != null){
                celsiusLayout.setOnClickListener(this);
            }
            if (fahrenheitLayout != null){
                fahrenheitLayout.setOnClickListener(this);
            }
            int unit = TemperatureFormatter.getUnit(context);
            setUnit(unit);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_setting_item_cpu_c_layout) {
            setUnit(1);
            // Logs F to C on every Celsius tap, including when Celsius was already selected; the
            // Fahrenheit branch mirrors this.
            AnalyticsLogger.getLogger().logValueChange("temperature_unit","F","C");
        } else if (id == R.id.id_setting_item_cpu_f_layout) {
            setUnit(2);
            AnalyticsLogger.getLogger().logValueChange("temperature_unit","C","F");
        }
    }

    /**
     * Unit 1 checks the Celsius box and 2 checks the Fahrenheit box. Any other value leaves both
     * boxes unchanged but is still saved. If either checkbox is missing, the method returns before
     * saving anything.
     */
    private void setUnit(int unit){
        CommonCheckBox checkBox1 = celsiusCheckBox;
        CommonCheckBox checkBox2 = fahrenheitCheckBox;
        if (checkBox1 == null || checkBox2 == null) return;

        switch (unit){
            case 1:
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                break;
            case 2:
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                break;
            default:
                break;
        }
        TemperatureFormatter.setUnit(context, unit);
    }
}
