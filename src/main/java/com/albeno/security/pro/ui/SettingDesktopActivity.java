/*
 * Shows two switch rows built in code, the floating window and show-in-desktop, each stored
 * through DisplaySettings. A tap flips the stored value and the switch, except that turning the
 * floating window on without overlay permission opens the system overlay setting instead. onResume
 * then saves it as on if permission was granted and re-reads both switches from storage.
 */
package com.albeno.security.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.security.pro.util.DisplaySettings;
import com.android.commonlib.CommonBaseActivity;
import com.apus.security.R;

import taltetra.EventTracker;
import taltetra.FloatWindowUtils;

/**
 * The desktop-shortcut settings: the floating window (which needs the draw-over-apps
 * permission; turning it on without it opens that setting first) and whether it shows on the
 * home screen only.
 */
public class SettingDesktopActivity extends CommonBaseActivity implements View.OnClickListener {
    private View floatRow;
    private View desktopRow;
    private SwitchButton floatSwitch;
    private SwitchButton desktopSwitch;
    /**
     * True between sending the user to the overlay setting and the next onResume.
     */
    private boolean waitingForPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        floatRow = addRow(inflater, root, R.string.setting_desktop_float_window, R.string.setting_desktop_float_window_desc);
        desktopRow = addRow(inflater, root, R.string.setting_desktop_show_in_desktop,
                R.string.setting_desktop_show_in_desktop_desc);
        floatSwitch = (SwitchButton) floatRow.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
        desktopSwitch = (SwitchButton) desktopRow.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
        setContentView(root);
        EventTracker.logPageShow("SettingDesktopPage", "Activity", getIntent().getIntExtra("from", 0));
    }

    /**
     * Inflates a checkbox row without attaching, so it takes layout params from root, then adds
     * it; the row itself, not its switch, receives taps.
     */
    private View addRow(LayoutInflater inflater, LinearLayout root, int title, int desc) {
        View row = inflater.inflate(R.layout.layout_setting_item_checkbox, root, false);
        ((TextView) row.findViewById(R.id.id_setting_item_checkbox_title)).setText(title);
        ((TextView) row.findViewById(R.id.id_setting_item_checkbox_desc)).setText(desc);
        row.setOnClickListener(this);
        root.addView(row);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the floating window on only if the user granted permission there; if not, the
        // stored value stays as it was and the switch below shows that.
        if (waitingForPermission) {
            waitingForPermission = false;
            if (FloatWindowUtils.hasFloatWindowPermission(this)) {
                DisplaySettings.setFloatWindowOpen(this, true);
            }
        }
        // Switches are re-read from storage on each resume, so they match what was saved even
        // after leaving the screen.
        floatSwitch.setCheckedImmediately(DisplaySettings.isFloatWindowOpen(this));
        desktopSwitch.setCheckedImmediately(DisplaySettings.isShowInDesktop(this));
    }

    @Override
    public void onClick(View v) {
        if (v == floatRow) {
            boolean on = !floatSwitch.isChecked();
            // Turning off never needs the permission; only turning on without it leaves the switch
            // unchanged and waits for onResume.
            if (on && !FloatWindowUtils.hasFloatWindowPermission(this)) {
                waitingForPermission = true;
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
                return;
            }
            DisplaySettings.setFloatWindowOpen(this, on);
            floatSwitch.setChecked(on);
        } else if (v == desktopRow) {
            boolean on = !desktopSwitch.isChecked();
            DisplaySettings.setShowInDesktop(this, on);
            desktopSwitch.setChecked(on);
        }
    }
}
