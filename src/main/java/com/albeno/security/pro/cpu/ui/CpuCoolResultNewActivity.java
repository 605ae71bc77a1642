package com.albeno.security.pro.cpu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.R;

import taltetra.EventTracker;
import taltetra.TemperatureFormatter;

import java.util.Locale;

/**
 * The CPU cooler's result: the drop (extra "dropped", absent when the start temperature was
 * unknown) or that the CPU is cooled.
 */
public class CpuCoolResultNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cool_result_layout);
        float dropped = getIntent().getFloatExtra("dropped", -1f);
        TextView title = (TextView) findViewById(R.id.cpu_result_title);
        if (dropped > 0) {
            title.setText(String.format(Locale.US, getString(R.string.cpu_temperature_dropped_title),
                    TemperatureFormatter.formatDrop(this, dropped, 1)));
        } else {
            title.setText(R.string.cpu_cool_result_cooled);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventTracker.logPageView("CpuCoolResultPage", "Activity", getIntent().getStringExtra("key_statistic_constants_from_source"));
    }
}
