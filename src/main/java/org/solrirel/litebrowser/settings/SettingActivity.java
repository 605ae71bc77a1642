/*
 * Binds each settings switch to one boolean preference key: the switch starts from the stored
 * value, and each toggle writes the new value back under that key. Speed mode, privacy and
 * auto-update read their start value through BrowserSettings; input suggestion reads SharedPrefs
 * directly and counts as on when never set. The privacy-text row opens PrivacyTextActivity.
 */
package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import taltetra.BrowserSettings;
import taltetra.SharedPrefs;
import taltetra.SpeedModeState;

import org.solrirel.R;
import org.solrirel.litebrowser.main.PrivacyTextActivity;

/**
 * The browser's settings: speed mode, input suggestions, private record screens, automatic
 * ad-block list updates, and the privacy text.
 */
public class SettingActivity extends Activity {
    /**
     * Package-visible so other code in the settings package can read the same preference.
     */
    static final String KEY_INPUT_SUGGESTION = "sp_key_support_input_suggestion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_setting);
        final BrowserSettings settings = BrowserSettings.getInstance(this);
        bind(R.id.switch_setting_speed, BrowserSettings.KEY_SPEED_MODE, settings.isSpeedModeEnabled());
        bind(R.id.switch_setting_suggestion, KEY_INPUT_SUGGESTION,
                SharedPrefs.getBoolean(this, KEY_INPUT_SUGGESTION, true));
        bind(R.id.switch_setting_privacy, BrowserSettings.KEY_PRIVACY, settings.isPrivacyEnabled());
        bind(R.id.switch_setting_auto_update, BrowserSettings.KEY_AUTO_UPDATE, settings.isAutoUpdateEnabled());
        findViewById(R.id.tv_setting_privacy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PrivacyTextActivity.class));
            }
        });
    }

    private void bind(int id, final String key, boolean checked) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key captured in bind decides which preference this switch writes.
                SharedPrefs.putBoolean(SettingActivity.this, key, isChecked);
                if (BrowserSettings.KEY_SPEED_MODE.equals(key)) {
                    // Speed mode is also mirrored into the static flag so code that reads
                    // SpeedModeState sees the change at once, without rereading preferences.
                    SpeedModeState.enabled = isChecked;
                }
            }
        });
    }
}
