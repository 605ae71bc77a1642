/*
 * Works out the device's country and its calling code. The ISO code comes from the SIM, or from
 * the default locale when the SIM gives none. The calling code is then found in a string-array
 * resource.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torteren.block.BlockConstants;
import com.torteren.block.R;

import java.util.Locale;

public class CountryUtils {

    private static final boolean DEBUG = BlockConstants.debugEnabled;
    private final static String TAG = CountryUtils.class.getSimpleName();
    private static String defaultCountryCode = "1";

    public static String getCountryIso(Context context) {
        String myCountryISO = SimUtil.getCountryIso(context);
        if (DEBUG) Log.i(TAG, "My Country ISO " + myCountryISO);
        // A SIM ISO is upper-cased with the default locale. When it is empty, the locale's country
        // is used, which may itself be empty.
        return !TextUtils.isEmpty(myCountryISO) ? myCountryISO.toUpperCase(Locale.getDefault()) : Locale.getDefault().getCountry();
    }

    public static String getCountryCallingCode(Context context) {
        String myCountryIso = getCountryIso(context);
        try {
            String countryCallingCode = null;
            String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
            // Each entry is read as "code,ISO": field 1 is compared with the ISO ignoring case,
            // and field 0 is returned untrimmed. An entry "44,GB" with ISO "GB" gives "44", and
            // the first matching entry wins.
            for (String c : countryCodes) {
                String[] countryCode = c.split(",");
                if (countryCode[1].trim().equalsIgnoreCase(myCountryIso)) {
                    countryCallingCode = countryCode[0];
                    break;
                }
            }
            if (DEBUG) Log.i(TAG, "My phone country code " + countryCallingCode);
            // Null when no entry matches.
            return countryCallingCode;
        } catch (Throwable e) {
            // Any failure gives "", including an entry with no comma, whose field 1 index throws.
            return "";
        }
    }
}
