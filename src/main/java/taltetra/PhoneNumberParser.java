package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Thin wrapper over libphonenumber's PhoneNumberUtil. Callers parse numbers that start with "+" or
 * "00" with an empty region, so a leading "00" is read as the international prefix.
 */
public class PhoneNumberParser {
    private static PhoneNumberParser instance;
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    private PhoneNumberParser() {
    }

    public static PhoneNumberParser create(Context context) {
        return getInstance(context);
    }

    public static synchronized PhoneNumberParser getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberParser();
        }
        return instance;
    }

    public PhoneNumbers.ParsedNumber parse(String number, String region) throws NumberParseException {
        if (TextUtils.isEmpty(region) && number != null && number.startsWith("00")) {
            number = "+" + number.substring(2);
        }
        return new PhoneNumbers.ParsedNumber(util.parse(number, TextUtils.isEmpty(region) ? null : region));
    }
}
