/*
 * Turns the act codes and type prefix parsed from engine virus names into user texts and danger
 * levels. getActDesc maps each known code to a string resource and joins the texts line by line,
 * in a chosen locale if one is given. getDangerLevel sorts a type into level 1 or 2.
 * getVirusDescription stores the English text under "en", and getVirusType hands off to
 * VirusNameParser.
 */
package taltetra;

import android.content.Context;
import android.content.res.Configuration;

import com.albeno.av.lib.bean.VirusDescription;
import com.albeno.security.R;

import java.util.List;
import java.util.Locale;

/**
 * Texts and danger levels for the act codes and virus types in the engine's virus names. Danger
 * level 1 is high (harmful code), 2 is low (ads, tools and other risky software).
 */
public class VirusInfoUtils {

    public static String getActDesc(Context context, List<String> actCodes, Locale locale) {
        if (context == null || actCodes == null || actCodes.isEmpty()) {
            return null;
        }
        Context localized = context;
        if (locale != null) {
            // A copy of the current configuration with only the locale changed gives a context
            // whose getString reads that language's resources, leaving the app's own configuration
            // untouched.
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            localized = context.createConfigurationContext(conf);
        }
        StringBuilder sb = new StringBuilder();
        for (String code : actCodes) {
            int id = actCodeRes(code);
            // Unknown codes map to 0 and are skipped, so ["spy", "xyz"] gives only the spy text.
            if (id == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(localized.getString(id));
        }
        // Gives null rather than an empty string when no code was known.
        return sb.length() > 0 ? sb.toString() : null;
    }

    public static int getDangerLevel(Context context, String type) {
        // A missing type counts as high danger, as does any type not listed below.
        if (type == null) {
            return 1;
        }
        // The String switch is case-sensitive; parseDangerType lowercases, so "Adware/Android.X"
        // gives "adware" and level 2.
        switch (type) {
            case "ad":
            case "adware":
            case "g":
            case "grayware":
            case "riskware":
            case "risk_ware":
            case "tool":
            case "hacktool":
            case "porn":
            case "avtest":
                return 2;
            default:
                return 1;
        }
    }

    public static String getVirusType(String virusName) {
        return VirusNameParser.parseDangerType(virusName);
    }

    public static VirusDescription getVirusDescription(Context context, List<String> actCodes) {
        VirusDescription description = new VirusDescription();
        // The text given may be null when none of the codes is known.
        description.put("en", getActDesc(context, actCodes, Locale.ENGLISH));
        return description;
    }

    private static int actCodeRes(String code) {
        // A null code would make this switch throw; parseActCodes only adds trimmed, non-empty
        // strings.
        switch (code) {
            case "ads": return R.string.av_malicious_behavior_ads;
            case "bkd": return R.string.av_malicious_behavior_bkd;
            case "exp": return R.string.av_malicious_behavior_exp;
            case "fra": return R.string.av_malicious_behavior_fra;
            case "pay": return R.string.av_malicious_behavior_pay;
            case "prv": return R.string.av_malicious_behavior_prv;
            case "rmt": return R.string.av_malicious_behavior_rmt;
            case "rog": return R.string.av_malicious_behavior_rog;
            case "rtt": return R.string.av_malicious_behavior_rtt;
            case "sms": return R.string.av_malicious_behavior_sms;
            case "spr": return R.string.av_malicious_behavior_spr;
            case "spy": return R.string.av_malicious_behavior_spy;
            case "sys": return R.string.av_malicious_behavior_sys;
            default: return 0;
        }
    }
}
