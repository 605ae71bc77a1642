/*
 * Shows one row per supported protection, each with its state and an enable button, and rates the
 * overall level from how many supported rows are on. The rows are rebuilt in every onResume, so
 * returning from a settings page shows the new state. Each button carries its row index as a tag,
 * and onClick uses that tag to choose which settings page or screen to open. The list and status
 * views are looked up once in onCreate and kept in fields for refresh.
 */
package com.securitylevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessMonitor;
import com.lib.notification.NotificationEntrance;

import taltetra.DensityUtils2;
import taltetra.DeviceStateHelper;

/**
 * The security level: the protections the drawer's level counts (accessibility, notification
 * cleaner, process monitor, overlay), each with its state and a button that turns it on. The level
 * is rated as in the drawer: all on is very high, none on is low, otherwise medium.
 */
public class SecurityLevelActivity extends Activity implements View.OnClickListener {

    /**
     * These indexes address ROW_TITLES and bound the loop in refresh. They must stay contiguous
     * from 0 to ROW_OVERLAY and in the same order as the titles.
     */
    private static final int ROW_ACCESSIBILITY = 0;
    private static final int ROW_NOTIFICATION = 1;
    private static final int ROW_PROCESS = 2;
    private static final int ROW_OVERLAY = 3;

    private static final int[] ROW_TITLES = {R.string.sl_accessibility, R.string.sl_notification_clean,
            R.string.sl_process_monitor, R.string.sl_overlay};

    private ViewGroup list;
    private TextView statusText;
    private ImageView statusIcon;

    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityLevelActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK, because there is no
        // caller task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_level);
        list = (ViewGroup) findViewById(R.id.security_level_list);
        statusText = (TextView) findViewById(R.id.security_level_status);
        statusIcon = (ImageView) findViewById(R.id.security_level_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up changes the user made in a settings
        // page opened from a row.
        refresh();
    }

    /** Rebuilds the rows of the supported protections; settings pages may have changed them. */
    private void refresh() {
        // Clearing first stops the rows from piling up over repeated resumes.
        list.removeAllViews();
        int total = 0;
        int opened = 0;
        for (int row = ROW_ACCESSIBILITY; row <= ROW_OVERLAY; row++) {
            // An unsupported protection is skipped before counting, so it adds to neither total
            // nor opened and cannot lower the rating.
            if (!isSupported(row)) {
                continue;
            }
            boolean on = isOn(row);
            total++;
            if (on) {
                opened++;
            }
            // The row is inflated with list as parent for its layout params but not attached,
            // because it is added explicitly after setup.
            View view = LayoutInflater.from(this).inflate(R.layout.item_security_level_row, list, false);
            ((TextView) view.findViewById(R.id.sl_row_title)).setText(ROW_TITLES[row]);
            TextView button = (TextView) view.findViewById(R.id.sl_row_btn);
            button.setText(on ? R.string.sl_state_on : R.string.string_enable_now);
            // A protection that is already on gets a disabled button, so onClick only fires for
            // rows that are off.
            button.setEnabled(!on);
            // The row index is stored as a boxed Integer, which onClick casts back.
            button.setTag(row);
            button.setOnClickListener(this);
            list.addView(view);
        }
        // With three supported rows, 3 on rates very high, 0 on rates low, and 1 or 2 rates
        // medium. With no supported rows, total is 0 and the first test fails, so the second test
        // rates the level low.
        if (total > 0 && total == opened) {
            statusText.setText(R.string.string_very_high);
            statusIcon.setImageResource(R.drawable.sl_status_high);
        } else if (opened == 0) {
            statusText.setText(R.string.string_low);
            statusIcon.setImageResource(R.drawable.sl_status_low);
        } else {
            statusText.setText(R.string.string_middle);
            statusIcon.setImageResource(R.drawable.sl_status_medium);
        }
    }

    private boolean isSupported(int row) {
        switch (row) {
            case ROW_ACCESSIBILITY:
                return DeviceStateHelper.isAccessibilitySupported();
            case ROW_NOTIFICATION:
                return DensityUtils2.isFeatureEnabled(true);
            case ROW_PROCESS:
                return ProcessMonitor.isSupported();
            default:
                // The default branch covers ROW_OVERLAY.
                return DensityUtils2.isOverlayEnabled(true);
        }
    }

    private boolean isOn(int row) {
        switch (row) {
            case ROW_ACCESSIBILITY:
                return DeviceStateHelper.isEnabled(this);
            case ROW_NOTIFICATION:
                return NotificationEntrance.isNotificationCleanEnabled(this);
            case ROW_PROCESS:
                return ProcessMonitor.isEnabled(this);
            default:
                // The overlay row is on when the draw-over-other-apps op is allowed for this app's
                // own uid and package.
                return PermissionChecker.isOpAllowed(this, "android:system_alert_window",
                        getApplicationInfo().uid, getPackageName());
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in refresh picks the page to open. The default branch covers the overlay
        // row.
        switch ((Integer) view.getTag()) {
            case ROW_ACCESSIBILITY:
                openSettings(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            case ROW_NOTIFICATION:
                NotificationEntrance.startNotificationClean(this);
                break;
            case ROW_PROCESS:
                openSettings(ProcessMonitor.getSettingsIntent());
                break;
            default:
                openSettings(PermissionChecker.getPermissionIntent(getPackageName()));
                break;
        }
    }

    private void openSettings(Intent intent) {
        try {
            // Any exception from startActivity is swallowed, so the tap simply does nothing.
            startActivity(intent);
        } catch (Exception e) {
            // a ROM without this settings page
        }
    }
}
