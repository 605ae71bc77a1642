/*
 * The launch methods put the freed byte count under "junk_size", plus the backToHome flag and an
 * optional bundle, into an intent for this page. handleIntent reads the size back, and
 * initResultText formats it into the title. Result type 303 identifies this page to the base
 * class.
 */
package com.selritec.cache.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albeno.security.pro.ui.CommonResultNewActivity;
import com.selritec.cache.R;

import taltetra.MemoryFormatter;

import java.util.Locale;

/**
 * The result page of the junk clean: the size freed, then the result cards.
 */
public class RubbishCleanResultActivity extends CommonResultNewActivity {
    private long junkSize;

    @Override
    protected int getResultType() {
        return 303;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent leaves junkSize at 0, so the title shows a zero size.
        if (intent != null) {
            junkSize = intent.getLongExtra("junk_size", 0);
        }
    }

    @Override
    public void initResultText() {
        titleView.setText(String.format(Locale.US, getString(R.string.app_clean_h_c_d_d), MemoryFormatter.format(junkSize)));
        descView.setText(R.string.rubbish_clean_result_desc);
    }

    public static void launch(Context context, long value, boolean backToHome) {
        launch(context, value, backToHome, null);
    }

    public static void launch(Context context, long value, boolean backToHome, Bundle bundle) {
        Intent intent = new Intent();
        // NEW_TASK lets any Context, not only an Activity, launch the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context, RubbishCleanResultActivity.class));
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // These keys are put after the bundle, so they override any same-named entries in it.
        intent.putExtra("junk_size", value);
        intent.putExtra("backToHome", backToHome);
        context.startActivity(intent);
    }
}
