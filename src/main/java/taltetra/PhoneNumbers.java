package taltetra;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Holder of the parsed number type returned by PhoneNumberParser.
 */
public class PhoneNumbers {

    public static class ParsedNumber {
        private final Phonenumber.PhoneNumber number;

        ParsedNumber(Phonenumber.PhoneNumber number) {
            this.number = number;
        }

        public int getCountryCode() {
            return number.getCountryCode();
        }

        public long getNationalNumber() {
            return number.getNationalNumber();
        }

        /**
         * The country calling code, the form callers store as a number's country.
         */
        public String getRegion() {
            return String.valueOf(number.getCountryCode());
        }
    }
}
