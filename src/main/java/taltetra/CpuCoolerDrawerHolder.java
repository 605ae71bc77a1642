/*
 * Single-row drawer entry for the CPU cooler. It shows the current CPU temperature in a chip
 * beside its title and opens the CPU scan screen on click. bind first lets the base class fill the
 * icon, title and red dot. updateTemp then reads the temperature from the service fetched in the
 * constructor.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;

public class CpuCoolerDrawerHolder extends DrawerSingleHolder {

    private ICpuTemp cpuMonitor;
    private TextView tempView;

    private boolean overheated = false;

    public CpuCoolerDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
        tempView = (TextView) itemView.findViewById(R.id.drawer_item_cpu_temp);

        try {
            // A failed lookup leaves cpuMonitor null. updateTemp's call then throws and is caught,
            // so temp stays 0 and the chip is hidden.
            cpuMonitor = CpuTempManager.getCpuTempService(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        updateTemp();
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.cpu_cooler);
    }

    /**
     * tempView is used without a null check, so the layout must contain the drawer_item_cpu_temp
     * view.
     */
    private void updateTemp() {
        float temp = 0;
        try {
            temp = cpuMonitor.getCpuTemp();
        } catch (Exception e) {
            // temperature stays 0 and the badge is hidden
        }

        int res = R.drawable.cpu_overheat_bg_black;
        // A level of 1 selects the alternate background, and any other level keeps the default
        // one.
        if (1 == CpuTempLevel.getTempLevel(context, temp)) {
            res = R.drawable.cpu_overheat_bg;
            overheated = true;
        } else {
            overheated = false;
        }
        // For example, a failed read gives 0, so the chip is GONE; a reading of 55 is formatted,
        // shown and given the chosen background.
        if (temp > 0) {
            String tempStr = TemperatureFormatter.formatTemperature(context, temp, 1);
            tempView.setVisibility(View.VISIBLE);
            tempView.setText(tempStr);
            tempView.setBackgroundResource(res);
        } else {
            tempView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        ResultPageConstants.homePageName = "Slider";

        // Same launch as the two-row CPU entry: CLEAR_TOP, source "Menu", a fixed -1f temperature
        // and from set to 1.
        Intent intent = new Intent(context, CpuScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_statistic_constants_from_source", "Menu");
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        activity.startActivity(intent);
        EventTracker.logClick("Menu", "Cpu Cooler", null);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_cpu_cooler;
    }

}
