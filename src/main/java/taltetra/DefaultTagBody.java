/*
 * Writes the default tag request table into a FlatBufferBuilder and returns its offset.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Default tag request: table { header:Header; class_version:int; }
 */
public final class DefaultTagBody {

    public static int createDefaultTagBody(FlatBufferBuilder builder, int header, int classVersion) {
        builder.startTable(2);
        // Adds may come in any field order; an int equal to its default 0 is left out of the
        // table.
        builder.addInt(1, classVersion, 0);
        builder.addOffset(0, header, 0);
        return builder.endTable();
    }
}
