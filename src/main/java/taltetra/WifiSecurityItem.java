/*
 * A drawer row for Wi-Fi security. A tap sets the shared result-page name to "Slider" and logs an
 * event. It then picks a screen by connection state: a connected device gets WifiScanActivity, and
 * any other gets WifiUnConnectActivity. Each branch logs its own labelled event.
 */
package taltetra;

import android.app.Activity;
import android.view.View;

import com.albeno.wifi.ui.WifiScanActivity;
import com.albeno.wifi.ui.WifiUnConnectActivity;
import com.albeno.security.pro.app.ResultPageConstants;
import com.ui.lib.R;

public class WifiSecurityItem extends DrawerSingleHolder {

    private Activity hostActivity;

    public WifiSecurityItem(Activity activity, View view) {
        super(activity, view);
        this.hostActivity = activity;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_wifi_security);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The static page name is written before either screen starts, so it is already set when
        // the chosen screen opens.
        ResultPageConstants.homePageName = "Slider";
        EventTracker.logEvent("Menu", "Wifi Security", null);
        // Only the connection state decides the branch; the two paths differ in the screen opened
        // and the event name logged.
        if (WifiStateHelper.isWifiConnected(hostActivity)) {
            WifiScanActivity.start(hostActivity, "Homepage");// need wifi
            EventTracker.logEventWithLabel("Wifi Security Have Wifi", "Activity", "Homepage");
        } else {
            WifiUnConnectActivity.start(hostActivity);
            EventTracker.logEventWithLabel("Wifi Security No Wifi", "Activity", "Homepage");
        }
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_menu_wifi_security;
    }
}
