package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One number of a check request: table { num:string (encoded); country_code:string; }
 */
public final class PhoneNumEntry {

    public static int createPhoneNumEntry(FlatBufferBuilder builder, int numOffset, int countryCodeOffset) {
        builder.startTable(2);
        builder.addOffset(1, countryCodeOffset, 0);
        builder.addOffset(0, numOffset, 0);
        return builder.endTable();
    }
}
