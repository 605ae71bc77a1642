package taltetra;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Codec for phone numbers on the wire: the caller-ID server gets and returns numbers as URL-safe
 * Base64 of their UTF-8 bytes.
 */
public class NumberUtils {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String number) {
        if (number == null) return "";
        return Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** A value that is not such a code is returned as it is. */
    public static String decode(String encoded) {
        if (encoded == null) return null;
        try {
            return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
