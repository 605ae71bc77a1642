/*
 * Returns true only when the connectivity service exists, reports an active network, and that
 * network is connected and of the Wi-Fi type; any missing piece gives false.
 */
package taltetra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is on a Wi-Fi network now.
 */
public class WifiStateHelper {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
