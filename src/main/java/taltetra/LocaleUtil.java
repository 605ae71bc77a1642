package taltetra;

import java.util.Locale;

/**
 * The device's current language code, such as "en" or "fr".
 */
public class LocaleUtil {
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
