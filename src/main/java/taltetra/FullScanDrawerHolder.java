/*
 * Single-row drawer entry that starts the full antivirus scan with source "Menu". It first sets
 * the shared home page name, then dispatches three action codes and logs the click.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.apus.security.R;
import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.security.pro.app.ResultPageConstants;

public class FullScanDrawerHolder extends DrawerSingleHolder {

    public FullScanDrawerHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_av_full_scan);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        // Static shared value set before the scan starts; it is the same value the CPU entries
        // write.
        ResultPageConstants.homePageName = "Slider";
        AvFullScanActivity.start(activity, "Menu");
        ActionDispatcher.dispatchAction(context, 10314, 1);
        ActionDispatcher.dispatchAction(context, 10049, 1);
        ActionDispatcher.dispatchAction(context, 10137, 1);
        EventTracker.logClick("Menu", "Full Scan", null);
    }

    @Override
    protected int getIconResId() {
        return com.ui.lib.R.drawable.ic_full_scan;
    }

}
