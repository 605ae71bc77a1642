/*
 * Reads Google Play services availability and version, and returns -1 whenever the lookup throws,
 * including when the package is not installed.
 */
package taltetra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtil {
    @SuppressLint("LongLogTag")
    public static int checkAvailability(Context context) {
        int status = -1;
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            // The status code from GoogleApiAvailability is returned unchanged.
            status = availability.isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
        }
        return status;
    }

    @SuppressLint("LongLogTag")
    public static int getVersion(Context context) {
        int version = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            // Integer division drops the last three decimal digits of the version code; for
            // example, 12345678 yields 12345.
            version = info.versionCode / 1000;
        } catch (Throwable e) {
        }
        return version;
    }
}
