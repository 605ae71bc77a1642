/*
 * Drawer item with two rows: the first opens the app-lock password screen, and the second opens
 * the CPU scan screen and shows a live temperature chip. On each bind, the base DrawerTwoRowHolder
 * calls refresh. refresh sets both rows' icons and titles, then updateCpuTemp reads the current
 * temperature from the service fetched in the constructor. The base class sends row clicks to
 * onRowOneClick or onRowTwoClick by view id.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.track.AppLockTracker;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;

public class AppLockCpuDrawerHolder extends DrawerTwoRowHolder {

    /**
     * Temperature source. It stays null when the lookup in the constructor throws; updateCpuTemp's
     * call then throws and is caught, so the temperature falls back to 0.
     */
    private ICpuTemp cpuMonitor;

    private TextView cpuTempView;
    private ImageView newBadge;

    private boolean overheated = false;

    public AppLockCpuDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
        cpuTempView = (TextView) itemView.findViewById(R.id.drawer_item_cpu_templete);
        newBadge = (ImageView) itemView.findViewById(R.id.drawer_item_img_new);
        // A failed lookup is swallowed so the drawer item still builds; the temperature chip then
        // stays hidden.
        try {
            cpuMonitor = CpuTempManager.getCpuTempService(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        iconOne.setBackgroundResource(R.drawable.icon_applock_lock_draw);
        titleOne.setText(R.string.applock_app_name);

        iconTwo.setBackgroundResource(com.ui.lib.R.drawable.ic_cpu_cooler);
        titleTwo.setText(R.string.cpu_cooler);

        updateCpuTemp();
    }

    @Override
    public void onRowOneClick() {
        super.onRowOneClick();


        // context is the activity's application context, set in the base constructor. This check
        // guards both preference writes, the tracking and the launch.
        if (context != null) {
            // Both learned flags are written before the password screen starts, so they are set
            // even if the launch throws.
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_drawer", true);
            PrefsUtils.setBoolean(context, "sp_key_is_user_learned_applock_action_or_card", true);
            AppLockTracker.logEvent(1047);
            AppLockPasswordActivity.start(activity);

            EventTracker.logOperation(context, "AppLock", null, "Menu", null, null, -1, null, null, null);
        }
    }

    @Override
    public void onRowTwoClick() {
        super.onRowTwoClick();


        ResultPageConstants.homePageName = "Slider";
        Intent intent = new Intent(context, CpuScanActivity.class);
        // If a CpuScanActivity is already in the task, CLEAR_TOP closes the activities above it
        // instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_statistic_constants_from_source", "Menu");
        // The temperature extra is a fixed -1f, not the value read by updateCpuTemp.
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        activity.startActivity(intent);
        EventTracker.logClick("Menu", "Cpu Cooler", null);
    }


    private void updateCpuTemp() {
        // findViewById returns null when the layout lacks the chip id, and then there is nothing
        // to update.
        if (cpuTempView == null) {
            return;
        }

        float temp = 0;
        try {
            temp = cpuMonitor.getCpuTemp();
        } catch (Exception e) {
            // temperature stays 0 and the badge is hidden
        }

        // Default background. A level of 1 from CpuTempLevel switches to the alternate one, and
        // the level is computed even when temp is 0.
        int res = R.drawable.cpu_overheat_bg_black;
        if (1 == CpuTempLevel.getTempLevel(context, temp)) {
            res = R.drawable.cpu_overheat_bg_fc4366;
            overheated = true;
        } else {
            overheated = false;
        }
        // Only a positive reading is shown. A failed read leaves temp at 0 and the chip GONE,
        // while a reading such as 42.5 is formatted and shown with the chosen background.
        if (temp > 0) {
            String tempStr = TemperatureFormatter.formatTemperature(context, temp, 1);
            cpuTempView.setVisibility(View.VISIBLE);
            cpuTempView.setText(tempStr);
            cpuTempView.setBackgroundResource(res);
        } else {
            cpuTempView.setVisibility(View.GONE);
        }
    }
}
