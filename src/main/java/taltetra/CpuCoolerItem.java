/*
 * A drawer cell with two rows: notification cleaning on top and CPU cooling below. refresh sets
 * both icons and titles, then updates a temperature label and a "new" badge. The label comes from
 * a CPU temperature service fetched once in the constructor. The badge follows the red-dot flag in
 * NotificationGuideHelper. Clicking the top row clears that flag and hides the badge at once, then
 * starts notification cleaning. Clicking the bottom row opens the CPU scan screen.
 */
package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;
import com.notification.nc.NotificationGuideHelper;

public class CpuCoolerItem extends DrawerTwoRowHolder {

    /**
     * Stays null if the lookup in the constructor throws. refreshTemperature then catches the
     * failing call and treats the temperature as 0.
     */
    private ICpuTemp mCpuTempService;
    private TextView tempText;
    /**
     * Set on every refreshTemperature call; true only when the temperature level is 1.
     */
    private boolean isCpuOverHeating = false;
    private ImageView newMark;

    public CpuCoolerItem(Activity activity, View view) {
        super(activity, view);

        tempText = (TextView) view.findViewById(R.id.drawer_item_cpu_templete);
        newMark = (ImageView) view.findViewById(R.id.drawer_item_img_new);

        // A failed service lookup is swallowed so the drawer can still be built; only the
        // temperature label is affected.
        try {
            mCpuTempService = CpuTempManager.getCpuTempService(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        iconOne.setBackgroundResource(R.drawable.ic_notification_cleaner);
        iconTwo.setBackgroundResource(com.ui.lib.R.drawable.ic_cpu_cooler);

        titleOne.setText(R.string.string_notification_clean);
        titleTwo.setText(R.string.cpu_cooler);

        // Both helpers return early when their views are missing, so refresh works on layouts
        // without a temperature label or badge.
        refreshTemperature();
        refreshNotificationBadge();
    }

    @Override
    public void onRowOneClick() {
        super.onRowOneClick();

        // The flag is cleared in shared state and the badge is hidden right away, so the dot stays
        // gone on later refreshes without waiting for one.
        NotificationGuideHelper.setRedDotVisible(activity.getApplication(), false);
        if (newMark != null) {
            newMark.setVisibility(View.GONE);
        }

        ActionDispatcher.dispatchAction(context, 10538, 1);
        EventTracker.logEvent("Menu", "Notification Cleaner", null);
        com.lib.notification.NotificationEntrance.setFromSource(context, "Menu");
        com.lib.notification.NotificationEntrance.startNotificationClean(context);
    }

    @Override
    public void onRowTwoClick() {
        super.onRowTwoClick();

        Intent intent = new Intent(context, CpuScanActivity.class);
        // CLEAR_TOP reuses an existing CpuScanActivity in the task instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_statistic_constants_from_source", "Menu");
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        activity.startActivity(intent);
        EventTracker.logEvent("Menu", "Cpu Cooler", null);
    }

    private void refreshTemperature() {
        if (tempText == null) {
            return;
        }

        // Starts at 0 so that a missing service or a throwing read hides the label instead of
        // showing a bogus value.
        float cpuTemper = 0;
        try {
            cpuTemper = mCpuTempService.getCpuTemp();
        } catch (Exception e) {
        }

        // Level 1 picks the highlighted background and marks the CPU as overheating; any other
        // level keeps the black background.
        int tempLevel = CpuTempLevel.getTempLevel(context, cpuTemper);
        int bgResId = R.drawable.cpu_overheat_bg_black;
        if (1 == tempLevel) {
            bgResId = R.drawable.cpu_overheat_bg_fc4366;
            isCpuOverHeating = true;
        } else {
            isCpuOverHeating = false;
        }

        // Only a positive reading is shown. For example, 0 after a failed read, or a negative
        // value, hides the label instead.
        if (cpuTemper > 0) {
            String strDegree = TemperatureFormatter.formatTemperature(context, cpuTemper, 1);
            tempText.setVisibility(View.VISIBLE);
            tempText.setText(strDegree);
            tempText.setBackgroundResource(bgResId);
        } else {
            tempText.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the persisted red-dot flag onto the badge; it does nothing if the badge view or the
     * activity is absent.
     */
    private void refreshNotificationBadge() {
        if (newMark != null && activity != null) {
            if (NotificationGuideHelper.isRedDotVisible(activity.getApplicationContext())) {
                newMark.setVisibility(View.VISIBLE);
            } else {
                newMark.setVisibility(View.GONE);
            }

        }
    }
}
