/*
 * Decides once, and caches, whether the country code falls in the listed region set, and stores
 * the user's consent for four kinds of data as booleans in preferences, each turned into a one-row
 * list for the dashboard.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.R;
import com.android.commonlib.recycler.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the user is in a region under the EU data protection rules (EU, EEA and the UK), found
 * from the network or SIM country, else the locale.
 */
public class GdprUtils {
    /**
     * Uppercase two-letter country codes; lookups are uppercased first.
     */
    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB"));
    /**
     * Null until init runs; isGdprRegion fills it on first use, and init can be called again to
     * recompute.
     */
    private static Boolean gdprRegion;

    public static void init(Context context) {
        gdprRegion = checkRegion(context);
    }

    private static boolean checkRegion(Context context) {
        String iso = SimUtil.getCountryIso(context);
        if (TextUtils.isEmpty(iso)) {
            // An empty or null code from the SIM helper falls back to the default locale's
            // country.
            iso = Locale.getDefault().getCountry();
        }
        // A lowercase "de" becomes "DE" and matches; an empty locale country matches nothing, so
        // the result is false.
        return iso != null && REGIONS.contains(iso.toUpperCase(Locale.US));
    }

    public static boolean isGdprRegion(Context context) {
        if (gdprRegion == null) {
            init(context);
        }
        // Unboxed; init has always set it by this point.
        return gdprRegion;
    }

    public static boolean isGdprRestricted(Context context) {
        return isGdprRegion(context);
    }

    public static boolean isGdprUser(Context context) {
        return isGdprRegion(context);
    }

    /** A dashboard row showing whether the user allows the kind of data the tag names. */
    public static final int TYPE_CONSENT = 2;

    public static boolean hasConsent(Context context, String tag, boolean defValue) {
        // The key is the prefix plus the tag, e.g. "sp_key_gdpr_consent_UserPlan"; defValue is
        // returned only until setConsent has stored a value.
        return PrefsUtils.getBoolean(context, "sp_key_gdpr_consent_" + tag, defValue);
    }

    public static void setConsent(Context context, String tag, boolean allowed) {
        PrefsUtils.setBoolean(context, "sp_key_gdpr_consent_" + tag, allowed);
    }

    /**
     * The four list getters differ only in tag and description string.
     */
    public static List<ListItem> getUserPlanItems(Context context, boolean defValue) {
        return consentItems(context, "UserPlan", R.string.results_gdpr_user_plan_desc, defValue);
    }

    public static List<ListItem> getCrashFeedbackItems(Context context, boolean defValue) {
        return consentItems(context, "CrashFeedback", R.string.results_gdpr_crash_feedback_desc, defValue);
    }

    public static List<ListItem> getPersonalizedAdItems(Context context, boolean defValue) {
        return consentItems(context, "PersonalizedAd", R.string.results_gdpr_personalized_ad_desc, defValue);
    }

    public static List<ListItem> getPersonalizedContentItems(Context context, boolean defValue) {
        return consentItems(context, "PersonalizedContent", R.string.results_gdpr_personalized_content_desc, defValue);
    }

    /** The consent row of one kind of data; defValue holds until the user chooses. */
    private static List<ListItem> consentItems(Context context, String tag, int desc, boolean defValue) {
        SettingItem item = new SettingItem(TYPE_CONSENT);
        item.title = context.getString(desc);
        item.checked = hasConsent(context, tag, defValue);
        // A new list holding the one row is built on each call.
        List<ListItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }
}
