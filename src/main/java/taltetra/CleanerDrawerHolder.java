/*
 * Two-row drawer entry that offers a cache cleaner for two installed apps, one per row. On each
 * bind, refresh sets both icons. For each package it either writes a title that embeds the app's
 * installed label or hides that row if the package is absent. A row click records four statistic
 * codes, starts AppCleanActivity for that row's package and logs the feature use and the click.
 */
package taltetra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.albeno.global.utils.PackageUtils;
import com.selritec.cache.AppCleanActivity;
import com.ui.lib.R;

import java.util.Locale;

public class CleanerDrawerHolder extends DrawerTwoRowHolder {


    public CleanerDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onRowOneClick() {
        super.onRowOneClick();

        // The two rows record the same codes except the third, which tells them apart.
        CleanStatistics.record(10049);
        CleanStatistics.record(10137);
        CleanStatistics.record(10178);
        CleanStatistics.record(10223);
        AppCleanActivity.start(activity, true, "com.whatsapp");
        EventTracker.logFeatureUsage(context, "WhatsApp Cleaner", "Menu", null);
        EventTracker.logClick("Menu", "WhatsApp Cleaner", null);
    }

    @Override
    public void refresh() {
        super.refresh();
        iconOne.setBackgroundResource(R.drawable.ic_whatsapp);
        iconTwo.setBackgroundResource(R.drawable.ic_facebook);

        // This class never makes a hidden row visible again, so a reused holder keeps the row
        // hidden even if the package is installed later.
        if (PackageUtils.isInstalled(activity, "com.whatsapp")) {
            updateWhatsAppLabel();
        } else {
            rowOne.setVisibility(View.GONE);
        }

        if (PackageUtils.isInstalled(activity, "com.facebook.katana")) {
            updateFacebookLabel();
        } else {
            rowTwo.setVisibility(View.GONE);
        }
    }

    private void updateWhatsAppLabel() {
        if (context != null && titleOne != null) {
            // The resource is used as a format pattern, and String.format with Locale.US puts the
            // resolved label into its placeholder.
            String title = context.getString(com.albeno.av.R.string.app_clean_wa);
            String label = AppLabelResolver.getAppLabel(activity, "com.whatsapp");
            // A null or empty label falls back to a fixed name, so the placeholder is never filled
            // with nothing.
            if (TextUtils.isEmpty(label)) {
                label = "WhatsApp";
            }
            title = String.format(Locale.US, title, label);
            titleOne.setText(title);
        }
    }

    private void updateFacebookLabel() {
        if (context != null && titleTwo != null) {
            // The first row's pattern resource is reused here, so the two titles differ only in
            // the label filled in.
            String title = context.getString(com.albeno.av.R.string.app_clean_wa);
            String label = AppLabelResolver.getAppLabel(activity, "com.facebook.katana");
            if(TextUtils.isEmpty(label)) {
                label = "Facebook";
            }
            title = String.format(Locale.US, title, label);
            titleTwo.setText(title);
        }
    }

    @Override
    public void onRowTwoClick() {
        super.onRowTwoClick();


        CleanStatistics.record(10049);
        CleanStatistics.record(10137);
        CleanStatistics.record(10218);
        CleanStatistics.record(10223);
        AppCleanActivity.start(activity, true, "com.facebook.katana");
        EventTracker.logFeatureUsage(context, "Facebook Cleaner", "Menu", null);
        EventTracker.logClick("Menu", "Facebook Cleaner", null);
    }

}
