/*
 * A drawer row for a messaging-app cleaner. Its title is a format string filled with the app's
 * label as installed on the device. A tap records four cleaning statistics ids, opens
 * AppCleanActivity for that package and logs two events.
 */
package taltetra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.albeno.av.R;
import com.selritec.cache.AppCleanActivity;

import java.util.Locale;

public class WhatsAppCleanItem extends DrawerSingleHolder {

    public WhatsAppCleanItem(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected CharSequence getTitle() {
        String title = getString(R.string.app_clean_wa);

        // If the label cannot be resolved, for example when the app is not installed and the
        // result is empty, the fixed English name is used instead.
        String waName = AppLabelResolver.resolveLabel(activity, "com.whatsapp");
        if (TextUtils.isEmpty(waName)) {
            waName = "WhatsApp";
        }

        // Locale.US keeps the formatting independent of the device locale; the label is the only
        // format argument.
        return String.format(Locale.US, title, waName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        CleanStatistics.record(10049);
        CleanStatistics.record(10137);
        CleanStatistics.record(10178);
        CleanStatistics.record(10223);

        // The package name passed here must match the one used for the label in getTitle.
        AppCleanActivity.start(activity, true, "com.whatsapp");
        EventTracker.logEvent(context, "WhatsApp Cleaner", "Menu", null);
        EventTracker.logEvent("Menu", "WhatsApp Cleaner", null);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_whatsapp;
    }
}
