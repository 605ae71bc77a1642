package taltetra;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the generated FlatBuffers tables (flatbuffers-java's Table) under the member names the
 * table classes use: bb / bbPos for the buffer and the table's position in it.
 */
public class FlatBufferObject extends Table {
    protected ByteBuffer bb;
    protected int bbPos;

    /** Offset of a field from the table start, or 0 when the field is absent. */
    protected int fieldOffset(int vtableOffset) {
        int vtable = bbPos - bb.getInt(bbPos);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    protected int offset(int vtableOffset) {
        return fieldOffset(vtableOffset);
    }

    /** Follows the offset stored at the absolute position. */
    protected int indirect(int position) {
        return position + bb.getInt(position);
    }

    /** Reads the string referred to at the absolute position. */
    protected String readString(int position) {
        position += bb.getInt(position);
        int length = bb.getInt(position);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = bb.get(position + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected int vectorLength(int fieldOffset) {
        int position = fieldOffset + bbPos;
        return bb.getInt(position + bb.getInt(position));
    }

    protected int vectorStart(int fieldOffset) {
        int position = fieldOffset + bbPos;
        return position + bb.getInt(position) + 4;
    }

    /** Points table at the union value stored in the field. */
    protected FlatBufferObject readUnion(FlatBufferObject table, int fieldOffset) {
        int position = fieldOffset + bbPos;
        table.bbPos = position + bb.getInt(position);
        table.bb = bb;
        return table;
    }
}
