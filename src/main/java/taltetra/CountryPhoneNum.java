/*
 * Pairs a raw phone number with its country code; CheckNumRequest sends both for each entry.
 */
package taltetra;

public class CountryPhoneNum {
    public String num;
    public String countryCode;

    @Override
    public String toString() {
        return "CountryPhoneNum{" +
                "num='" + num + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
