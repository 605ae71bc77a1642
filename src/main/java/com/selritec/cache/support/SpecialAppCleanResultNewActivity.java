/*
 * Newer result page for a special-app clean. launch starts it with the cleaned size and a
 * back-to-home flag, handleIntent takes the target package from the intent, and initResultText
 * formats the title with that app's label. onCreate logs a page show with the current home page
 * name, which setFromNotification may have set.
 */
package com.selritec.cache.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.ui.CommonResultNewActivity;
import com.selritec.cache.R;

import taltetra.AppLabelResolver;
import taltetra.EventTracker;

import java.util.Locale;

public class SpecialAppCleanResultNewActivity extends CommonResultNewActivity  {
    /**
     * Used when the intent has no non-empty package extra.
     */
    private String targetPackage = "com.whatsapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logPageShow("Result Page", "Special App Cleaner", ResultPageConstants.homePageName);
    }
    @Override
    protected int getResultType() {
        return 306;
    }
    @Override
    public void initResultText() {
        String formatTitle = getResources().getString(R.string.string_x_is_clean);
        String appName = AppLabelResolver.getLabel(this, targetPackage);
        if (TextUtils.isEmpty(appName)) {
            // Falls back to a fixed display name when no label is found: Facebook for its exact
            // package, WhatsApp for anything else.
            appName = "com.facebook.katana".equals(targetPackage) ? "Facebook" : "WhatsApp";
        }
        String title = String.format(Locale.US, formatTitle, appName);
        titleView.setText(title);
        descView.setText(getString(R.string.string_special_clean_result_desc));
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            String name = intent.getStringExtra("extra_key_app_clean_package");
            if (!TextUtils.isEmpty(name)) {
                targetPackage = name;
                EventTracker.logEvent("Result Page", "Special App Cleaner", null, targetPackage, null);
            }
        }
    }

    public static void launch(Context context, long value, boolean backToHome, Bundle bundle){
        ComponentName name = new ComponentName(context, SpecialAppCleanResultNewActivity.class);
        Intent intent = new Intent();
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(name);
        intent.putExtra("junk_size", value);
        intent.putExtra("backToHome", backToHome);
        if (null != bundle) {
            // Bundle entries are merged last, so a bundle key named junk_size or backToHome
            // replaces the value set above.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
