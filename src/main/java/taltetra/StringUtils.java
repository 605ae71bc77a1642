package taltetra;

import android.text.TextUtils;

/**
 * String checks used by the scanners.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Splits on the separator, dropping empty parts; null for an empty input. */
    public static String[] split(String s, String separator) {
        if (isEmpty(s)) {
            return null;
        }
        return TextUtils.split(s, java.util.regex.Pattern.quote(separator));
    }
}
