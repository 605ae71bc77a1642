/*
 * Returns the first locale of the app's resource configuration. It falls back to the system
 * resources when AppContextHolder has no context.
 */
package taltetra;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The locale that the app's texts are shown in.
 */
public class LocaleUtils {

    public static Locale getLocale() {
        Context context = AppContextHolder.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // API 24 introduced a locale list; earlier versions have only the single, since-deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            return res.getConfiguration().getLocales().get(0);
        }
        return res.getConfiguration().locale;
    }
}
