/*
 * Normalizes phone numbers and derives their region or national part. normalizeNumber keeps only
 * digits plus a leading "+", and the other methods build on it. A "00" prefix is read as "+"
 * before the number is parsed. When a number is not international, or it fails to parse, the
 * country calling code from CountryUtils is used as the fallback region.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.torteren.block.CallBlockManager;

import java.util.regex.Pattern;

public class PhoneNumberUtils {
    /**
     * Fetched once, when the class loads, from the application context, so CallBlockManager must
     * already have its context by the time this class is first used.
     */
    private static PhoneNumberParser numberParser = PhoneNumberParser.getInstance(CallBlockManager.getAppContext());

    public static String stripNonDigits(String number) {
        // Null for null or empty input. Otherwise every non-digit is removed, so "(555) 123-4567"
        // becomes "5551234567".
        return isEmpty(number) ? null : number.replaceAll("[^0-9]", "");
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || "".equals(cs);
    }

    public static String normalizeNumber(String number) {
        String normalizedNumber = "";
        if (!isEmpty(number)) {
            String numberWithoutSymbols = stripNonDigits(number);
            if (!isEmpty(numberWithoutSymbols)) {
                // A "+" is kept only at the start, after optional whitespace. " +1 555-0100" gives
                // "+15550100", and "1-555-0100" gives "15550100".
                if (Pattern.compile("^\\s*\\+").matcher(number).find()
                        || number.startsWith("+")) {
                    normalizedNumber = "+" + numberWithoutSymbols;
                } else {
                    normalizedNumber = numberWithoutSymbols;
                }
            }
        }
        return normalizedNumber;
    }

    public static String getRegion(String number) {
        String region = null;
        String normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
        if (!TextUtils.isEmpty(number)) {
            // A "00" international prefix is treated as "+", so "0044123" is parsed as "+44123".
            if (normalizedNumber.startsWith("00")) {
                normalizedNumber = "+" + normalizedNumber.substring(2);
            }
            if (normalizedNumber.startsWith("+")) {
                try {
                    PhoneNumbers.ParsedNumber parsedNumber = numberParser.parse(normalizedNumber, "");
                    // The parser's region is used when it is non-empty. Otherwise, and also when
                    // parsing fails or the number has no "+", the device's calling code is
                    // returned, as described in CountryUtils.
                    region = "" + parsedNumber.getRegion();
                    if (TextUtils.isEmpty(region)) {
                        region = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
                    }
                    normalizedNumber = "" + parsedNumber.getNationalNumber();
                } catch (Exception e) {
                    region = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
                }
            } else {
                region = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
            }
        }
        return region;
    }

    /**
     * Returns the input unchanged when it is empty, when it is not international after the "00"
     * rewrite, or when parsing throws.
     */
    public static String getNationalNumber(String number) {
        PhoneNumberParser phoneNumberParser = PhoneNumberParser.getInstance(CallBlockManager.getAppContext());
        String nationalNumber = number;
        String normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
        if (!TextUtils.isEmpty(number)) {
            if (normalizedNumber.startsWith("00")) {
                normalizedNumber = "+" + normalizedNumber.substring(2);
            }
            if (normalizedNumber.startsWith("+")) {
                try {
                    nationalNumber = "" + phoneNumberParser.parse(normalizedNumber, "").getNationalNumber();
                } catch (Exception e) {
                }
            }
        }
        return nationalNumber;
    }

    /**
     * 判断两个电话号码是不是同一个，考虑号码带国家代码和不带国家代码两种情况
     *
     * @return 返回true代表是同一个
     */
    public static boolean isSameNumber(Context context, String number1, String number2) {
        String nor1 = PhoneNumberUtils.normalizeNumber(number1);
        String nor2 = PhoneNumberUtils.normalizeNumber(number2);
        // 参数中有一个是空 返回false
        if (TextUtils.isEmpty(nor1) || TextUtils.isEmpty(nor2)) {
            return false;
        }
        // 两个号码长度相等，只要字符串相等就是同一个号码
        if (nor1.length() == nor2.length()) {
            return nor1.equals(nor2);
        }

        // Unequal lengths are resolved by adding the device's calling code to the shorter number.
        // With code "1", "5550100" matches "15550100", but it does not match "+15550100", because
        // the "+" stays in the longer number.
        String countryCode = CountryUtils.getCountryCallingCode(context);
        // number1较短，视为没有加国家代码
        if (nor1.length() < nor2.length()) {
            // 加上国家代码比较
            return (countryCode + nor1).equals(nor2);
        }
        // number2较短，视为没有加国家代码
        if (nor2.length() < nor1.length()) {
            // 加上国家代码比较
            return nor1.equals(countryCode + nor2);
        }
        return false;
    }

}
