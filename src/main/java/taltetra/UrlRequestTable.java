/*
 * Writes the URL-check request table into a FlatBufferBuilder. The base-info and URL objects must
 * be finished before create starts the table.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The URL check's request table: { base_info:table; url:string; }.
 */
public class UrlRequestTable {

    public static int create(FlatBufferBuilder writer, int baseInfoOffset, int urlOffset) {
        writer.startTable(2);
        writer.addOffset(1, urlOffset, 0);
        writer.addOffset(0, baseInfoOffset, 0);
        return writer.endTable();
    }
}
