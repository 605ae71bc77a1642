package taltetra;

import java.util.Locale;

/**
 * Whether the device is set to the home market (mainland China), by its default locale's
 * country.
 */
public class RegionChecker {
    public static boolean isDomestic() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
