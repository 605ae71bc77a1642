/*
 * Stand-in for the network SDK's client-info provider (outside code, not served here): the
 * product and version it puts into each request. The SDK's cloud session has no counterpart on
 * this machine, so loading it does nothing.
 */
package taltetra;

import android.content.Context;

public final class AppInfoProvider {
    private AppInfoProvider() {
    }

    public static void loadSessionInfo(Context context) {
    }

    public static String getProductId(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
