package com.albeno.security.pro.cpu.ui;

import android.view.View;

import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultNewActivity;

import taltetra.TemperatureFormatter;

import java.util.Locale;

/**
 * The CPU cooler's result page (result type 302): the drop (extra "dropped", absent when the
 * start temperature was unknown) or that the CPU is cooled, then the next card.
 */
public class CpuCoolResultNewActivity extends CommonResultNewActivity {

    @Override
    protected int getResultType() {
        return 302;
    }

    @Override
    public void showResultTitle() {
        float dropped = getIntent().getFloatExtra("dropped", -1f);
        if (dropped > 0) {
            titleView.setText(String.format(Locale.US, getString(R.string.cpu_temperature_dropped_title),
                    TemperatureFormatter.formatDrop(this, dropped, 1)));
        } else {
            titleView.setText(R.string.cpu_cool_result_cooled);
        }
        subTitleView.setVisibility(View.GONE);
    }
}
