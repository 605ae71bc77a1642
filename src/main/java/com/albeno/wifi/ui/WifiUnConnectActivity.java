package com.albeno.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.apus.security.R;

import taltetra.WifiStateHelper;

/**
 * Shown by the Wi-Fi check while no Wi-Fi is connected: its button opens the Wi-Fi settings, and
 * once a network is connected the page hands over to the check itself.
 */
public class WifiUnConnectActivity extends Activity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, WifiUnConnectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_unconnect);
        findViewById(R.id.wifi_unconnect_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WifiStateHelper.isWifiConnected(this)) {
            WifiScanActivity.start(this, "WifiUnConnect");
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            // a ROM without the Wi-Fi settings page
        }
    }
}
