/*
 * Shows and edits the ad-block preferences held by AdBlockPrefs. Both switches write through as
 * soon as they change, while the blocked total is read once when the screen is created and is not
 * refreshed while it stays open. The button starts a host-list download.
 */
package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import org.solrirel.R;

import taltetra.AdBlockPrefs;

/**
 * The ad-block settings: blocking on or off, the "ads blocked" toast, the count so far, and
 * updating the host list now.
 */
public class AdBlockSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.browser_ad_block);
        setContentView(R.layout.activity_ad_block_setting);
        final AdBlockPrefs prefs = AdBlockPrefs.getInstance(this);

        final Switch enabled = (Switch) findViewById(R.id.switch_ad_block_enabled);
        final Switch toast = (Switch) findViewById(R.id.switch_ad_block_toast);
        // The switches get their stored state before any listener is attached, so setting them
        // here does not write the preferences back.
        enabled.setChecked(prefs.isEnabled());
        toast.setChecked(prefs.isToastEnabled());
        // The toast switch can only be changed while blocking is on; the enabled switch's listener
        // keeps the two in step afterwards.
        toast.setEnabled(prefs.isEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setEnabled(isChecked);
                toast.setEnabled(isChecked);
            }
        });
        toast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setToastEnabled(isChecked);
            }
        });
        ((TextView) findViewById(R.id.tv_ad_block_total)).setText(
                getString(R.string.browser_ad_block_total, prefs.getBlockedTotal()));
        findViewById(R.id.btn_ad_block_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The updater is keyed on the application context, so this is the same instance
                // other screens use.
                AdBlockUpdater updater = AdBlockUpdater.getInstance(AdBlockSettingActivity.this);
                // A tap while a download is still tracked does nothing and shows nothing.
                if (updater.canUpdate()) {
                    updater.startUpdate();
                }
            }
        });
    }
}
