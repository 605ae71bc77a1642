/*
 * Decides whether the privacy protection guide may be shown and records its showings through
 * PrefUtils. shouldShowGuide allows at most two showings, and only while the dialog has not been
 * clicked and the current language is in the configured list. The first showing waits until the
 * enter-home count equals a configured number; the second waits a configured number of days after
 * the previous one. recordGuideShown and recordDialogClick write the count, time and click flag
 * that shouldShowGuide reads.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.albeno.global.utils.PrefUtils;
import com.albeno.security.pro.util.PermissionGuideHelper;

import java.util.Locale;

public class PrivacyGuideHelper {

    public static boolean guidePending;
    public static boolean guideReady;

    public static boolean shouldShowGuide(Context context) {
        if (!PrefUtils.getBoolean(context, "sp_key_dialog_show_click", false) && isLanguageAllowed(context)) {
            switch (getGuideCount(context)) {
                case 0:
                    // This is equality, not at-least. With dialog_enter_home_count set to 3 a
                    // count of 3 matches, but a count of 4 does not.
                    if (isEnterHomeCountReached(context)) {
                        return true;
                    }
                    return false;
                case 1:
                    // If DayCounter reports 3 days since the last showing and
                    // privacy.dialog.show.secondday is 2, then 3 > 2 shows the guide. A missing
                    // setting reads as 0, so any positive day count passes.
                    if (DayCounter.daysBetween(getGuideDetailTime(context), System.currentTimeMillis(), false)
                            > PrivacyPrefs.getInt(context, "privacy.dialog.show.secondday")) {
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    private static boolean isEnterHomeCountReached(Context context) {
        return PermissionGuideHelper.getEnterHomeCount(context) == PrivacyPrefs.getInt(context, "dialog_enter_home_count");
    }

    /** The guide was shown: one showing more, counted from now. */
    public static void recordGuideShown(Context context) {
        PrefUtils.putInt(context, "sp_key_pp_guide_cnt", getGuideCount(context) + 1);
        PrefUtils.putLong(context, "sp_key_pp_guide_detailtime", System.currentTimeMillis());
    }

    /** The user answered the guide's dialog, which is then not offered again. */
    public static void recordDialogClick(Context context) {
        PrefUtils.putBoolean(context, "sp_key_dialog_show_click", true);
    }

    public static int getGuideCount(Context context) {
        return PrefUtils.getInt(context, "sp_key_pp_guide_cnt", 0);
    }

    public static long getGuideDetailTime(Context context) {
        return PrefUtils.getLong(context, "sp_key_pp_guide_detailtime", System.currentTimeMillis());
    }

    public static boolean isLanguageAllowed(Context context) {
        // lan holds a comma-separated list of codes. An empty value denies every language, and *
        // allows all of them.
        String language = PrivacyPrefs.getStringWithDefault(context, "lan", "");
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        if ("*".equals(language)) {
            return true;
        }
        try {
            String currentLanguage = LocaleUtil.getLanguage();
            if (TextUtils.isEmpty(currentLanguage)) {
                return true;
            }
            // English variants collapse to en before matching, so en_US becomes en. Entries are
            // then compared whole and untrimmed: with lan set to en,de, both en and de match.
            if (currentLanguage.contains("en")) {
                currentLanguage = "en";
            }
            currentLanguage = currentLanguage.toLowerCase(Locale.ENGLISH);
            for (String languageCode : language.split(",")) {
                if (currentLanguage.equals(languageCode)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while reading or comparing the language allows the guide, as does an
            // empty current language.
            return true;
        }
        return false;
    }
}
