/*
 * Writes a two-slot FlatBuffers table, with header in slot 0 and mark in slot 1. Both child
 * offsets must already be finished in the same builder.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Mark upload request: table { header:Header; mark:MarkEntry; }
 */
public final class MarkBody {

    public static int createMarkBody(FlatBufferBuilder builder, int header, int mark) {
        builder.startTable(2);
        builder.addOffset(1, mark, 0);
        builder.addOffset(0, header, 0);
        return builder.endTable();
    }
}
