/*
 * Answers three variant questions by comparing one static cached string with a value. Each check
 * is true only when that cached string is non-empty and equal to the value.
 */
package taltetra;

import android.os.SystemProperties;
import android.text.TextUtils;

public class VariantChecker {

    private static String cachedValue = "";

    private static boolean matchesCached(String value) {
        if (!TextUtils.isEmpty(cachedValue) && cachedValue.equals("")) {
            cachedValue = SystemProperties.get("", "UNKNOWN");
        }
        return !TextUtils.isEmpty(cachedValue) && cachedValue.equals(value);
    }

    public static boolean isVariantA() {
        return matchesCached("");
    }

    public static boolean isVariantB() {
        return matchesCached("");
    }

    public static boolean isVariantC() {
        return matchesCached("");
    }
}
