package taltetra;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the user is in a region under the EU data protection rules (EU, EEA and the UK), found
 * from the network or SIM country, else the locale.
 */
public class GdprUtils {
    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB"));
    private static Boolean gdprRegion;

    public static void init(Context context) {
        gdprRegion = checkRegion(context);
    }

    private static boolean checkRegion(Context context) {
        String iso = SimUtil.getCountryIso(context);
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso != null && REGIONS.contains(iso.toUpperCase(Locale.US));
    }

    public static boolean isGdprRegion(Context context) {
        if (gdprRegion == null) {
            init(context);
        }
        return gdprRegion;
    }

    public static boolean isGdprRestricted(Context context) {
        return isGdprRegion(context);
    }
}
