/*
 * Splits an engine virus name into three parts: the name before the bracket, the lowercased
 * comma-separated act codes inside the brackets, and the lowercased type before the first slash.
 * getVirusDesc passes the codes on to VirusInfoUtils.
 */
package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.VirusDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the engine's virus names, written "Type/Platform.Family.variant[code,code]": the name
 * without the act codes, the act codes, and the type before the slash.
 */
public class VirusNameParser {

    public static String parseVirusName(String virusName) {
        if (virusName == null) {
            return null;
        }
        int i = virusName.indexOf('[');
        // "Trojan/Android.Fake.a[spy,sms]" gives "Trojan/Android.Fake.a"; a name without '[' comes
        // back whole, trimmed.
        return (i >= 0 ? virusName.substring(0, i) : virusName).trim();
    }

    public static List<String> parseActCodes(String virusName) {
        List<String> codes = new ArrayList<>();
        if (virusName == null) {
            return codes;
        }
        int start = virusName.indexOf('[');
        // Searching from after '[' keeps an earlier stray ']' from closing the range; with no '['
        // the start check below returns no codes.
        int end = virusName.indexOf(']', start + 1);
        if (start < 0 || end < 0) {
            return codes;
        }
        String[] arr = StringUtils.split(virusName.substring(start + 1, end), ",");
        if (arr != null) {
            for (String code : arr) {
                // Blank entries such as the middle one in "[spy,,sms]" are dropped.
                if (code.trim().length() > 0) {
                    codes.add(code.trim().toLowerCase(Locale.US));
                }
            }
        }
        return codes;
    }

    public static String parseDangerType(String virusName) {
        if (virusName == null) {
            return null;
        }
        int i = virusName.indexOf('/');
        // i > 0 rejects a leading slash, so "/x" gives null rather than an empty type.
        return i > 0 ? virusName.substring(0, i).trim().toLowerCase(Locale.US) : null;
    }

    public static VirusDescription getVirusDesc(Context context, String virusName) {
        return VirusInfoUtils.getVirusDescription(context, parseActCodes(virusName));
    }
}
