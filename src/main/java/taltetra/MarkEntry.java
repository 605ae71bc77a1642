/*
 * Writes the seven-field mark table and returns its offset for a parent such as MarkBody. The
 * string arguments are offsets of strings created earlier in the same builder.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One user mark: table { num:string (encoded); country_code:string; type:string; mark_text:string;
 * update_time:long; version:int; language:string; }
 */
public final class MarkEntry {

    public static int createMarkEntry(FlatBufferBuilder builder, int num, int countryCode, int type, int markText,
                                      long updateTime, int version, int language) {
        builder.startTable(7);
        // Slot numbers, not call order, fix the layout. Putting the long first keeps alignment
        // padding small. A value equal to its default, such as a zero version, is not stored.
        builder.addLong(4, updateTime, 0L);
        builder.addOffset(6, language, 0);
        builder.addInt(5, version, 0);
        builder.addOffset(3, markText, 0);
        builder.addOffset(2, type, 0);
        builder.addOffset(1, countryCode, 0);
        builder.addOffset(0, num, 0);
        return builder.endTable();
    }
}
