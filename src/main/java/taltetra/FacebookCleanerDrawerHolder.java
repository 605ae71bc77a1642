/*
 * Single-row drawer entry for the cache cleaner of the com.facebook.katana package. Its title puts
 * the app's installed label, or a fixed fallback name, into a format string resource. A click
 * records four statistic codes, starts AppCleanActivity for that package and logs the use and the
 * click.
 */
package taltetra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.albeno.av.R;
import com.selritec.cache.AppCleanActivity;

import java.util.Locale;

public class FacebookCleanerDrawerHolder extends DrawerSingleHolder {


    public FacebookCleanerDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        String title = getString(R.string.app_clean_wa);
        String label = AppLabelResolver.getAppLabel(activity, "com.facebook.katana");
        if (TextUtils.isEmpty(label)) {
            label = "Facebook";
        }
        // Locale.US keeps the formatting independent of the device locale, and the label fills the
        // pattern's placeholder.
        title = String.format(Locale.US, title, label);
        return title;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        CleanStatistics.record(10049);
        CleanStatistics.record(10137);
        CleanStatistics.record(10218);
        CleanStatistics.record(10223);
        AppCleanActivity.start(activity, true, "com.facebook.katana");
        EventTracker.logFeatureUsage(context, "Facebook Cleaner", "Menu", null);
        EventTracker.logClick("Menu", "Facebook Cleaner", null);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_facebook;
    }

}
