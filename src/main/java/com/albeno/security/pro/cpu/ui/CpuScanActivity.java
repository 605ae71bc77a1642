/*
 * Shows the CPU temperature and the number of apps picked for cooling, and enables the cool button
 * once the app scan has reported. The temperature comes from the launching intent or, when that is
 * zero or below, from a sensor read on a thread-pool thread; the running apps come from
 * ProcessClearTask. Both background paths post their results to the main-thread handler before
 * touching fields or views, so temperature and hotApps change only on the main thread. A click on
 * the cool button passes whatever temperature is known at that moment on to the cool-down screen.
 */
package com.albeno.security.pro.cpu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.apus.taskmanager.processclear.ProcessClearTask;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.albeno.security.pro.R;
import com.sensor.cpu.temp.SensorProvider;

import org.interlaken.common.thread.ThreadPool;

import taltetra.EventTracker;
import taltetra.TemperatureFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU cooler entry: reads the temperature (extra "temp", or the "cpu_temp" service when it is -1)
 * and the apps that heat the CPU, then hands both to CpuCoolDownProgressActivity.
 */
public class CpuScanActivity extends AppCompatActivity implements View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means unknown; any value of zero or below shows the unknown text and starts a sensor
     * read.
     */
    private float temperature = -1f;
    private final ArrayList<ProcessRunningInfo> hotApps = new ArrayList<>();
    /**
     * Set once the app scan reports, whether it succeeded or failed; onClick checks it as well as
     * the button's enabled state.
     */
    private boolean scanned = false;
    private TextView tempView;
    private TextView appsView;
    private View coolButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_scan_layout);
        tempView = (TextView) findViewById(R.id.cpu_scan_temp);
        appsView = (TextView) findViewById(R.id.cpu_scan_apps);
        coolButton = findViewById(R.id.cpu_scan_cool_btn);
        coolButton.setOnClickListener(this);
        // Stays disabled until onAppsScanned runs, so a click can't hand over the list before the
        // scan has filled it.
        coolButton.setEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        temperature = getIntent().getFloatExtra("temp", -1f);
        EventTracker.logPageView("CpuScanPage", "Activity", getIntent().getStringExtra("key_statistic_constants_from_source"));
        showTemperature();
        if (temperature <= 0) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    float read = -1f;
                    // Any failure of the read leaves -1, which shows the unknown text.
                    try {
                        read = SensorProvider.get(getApplicationContext()).readTemperature();
                    } catch (Exception e) {
                    }
                    final float value = read;
                    // This runs on a pool thread, and views may only be touched on the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            temperature = value;
                            showTemperature();
                        }
                    });
                }
            });
        }
        ProcessClearTask task = new ProcessClearTask(this, new ProcessClearTask.ProcessClearListener() {
            @Override
            public void onScanFinished(final List<ProcessRunningInfo> list) {
                // The listener may be called off the main thread; posting keeps onAppsScanned on
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAppsScanned(list);
                    }
                });
            }

            @Override
            public void onError(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error counts as a finished scan with no apps, so the button still
                        // becomes usable.
                        onAppsScanned(null);
                    }
                });
            }
        });
        task.setScanSystem(false);
        task.start(true);
    }

    private void showTemperature() {
        if (temperature > 0) {
            tempView.setText(TemperatureFormatter.formatTemperature(this, temperature, 1));
        } else {
            tempView.setText(R.string.cpu_scan_temperature_unknown);
        }
    }

    private void onAppsScanned(List<ProcessRunningInfo> list) {
        // The scan can finish after the user has left; a closing screen is not updated.
        if (isFinishing()) {
            return;
        }
        hotApps.clear();
        if (list != null) {
            for (ProcessRunningInfo info : list) {
                // Only apps the scan marks as checked by default count as heating the CPU; for
                // example, 12 running apps with 5 checked show 5 in the text.
                if (info.isCheckedByDefault()) {
                    hotApps.add(info);
                }
            }
        }
        scanned = true;
        appsView.setText(getString(R.string.cpu_scan_hot_apps, hotApps.size()));
        coolButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.cpu_scan_cool_btn && scanned) {
            Intent intent = new Intent(this, CpuCoolDownProgressActivity.class);
            // May still be -1 if the sensor read has not returned or has failed; the next screen
            // gets the value as it is.
            intent.putExtra("temp", temperature);
            intent.putParcelableArrayListExtra("pkgs", hotApps);
            intent.putExtra("showTurboBoost", false);
            startActivity(intent);
            // Closes the scan so that going back from the cool-down screen doesn't return here.
            finish();
        }
    }
}
