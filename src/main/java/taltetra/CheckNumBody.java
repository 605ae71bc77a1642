/*
 * Builds a check request in a FlatBuffers builder: the phone entry offsets are first packed into a
 * vector, and that vector's offset then goes into the table with the header.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Check request: table { header:Header; phones:[PhoneNumEntry]; class_version:int; contact_count:int; }
 */
public final class CheckNumBody {

    public static int createPhonesVector(FlatBufferBuilder builder, int[] entries) {
        builder.startVector(4, entries.length, 4);
        // FlatBuffers builds back to front, so offsets are added in reverse to keep the entries in
        // their given order.
        for (int i = entries.length - 1; i >= 0; i--) builder.addOffset(entries[i]);
        return builder.endVector();
    }

    public static int createCheckNumBody(FlatBufferBuilder builder, int header, int phones, int classVersion, int contactCount) {
        // Four field slots. A field equal to its default of 0 is not written.
        builder.startTable(4);
        builder.addInt(3, contactCount, 0);
        builder.addInt(2, classVersion, 0);
        builder.addOffset(1, phones, 0);
        builder.addOffset(0, header, 0);
        return builder.endTable();
    }
}
