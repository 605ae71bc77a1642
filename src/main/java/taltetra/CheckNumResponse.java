/*
 * Reads a check reply from a FlatBuffers buffer: getRoot finds the root table, then errorCode,
 * dataType and data read its fields, giving 0 or null when a field is absent.
 */
package taltetra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Check reply: table { error_code:int; data_type:ubyte; data:CheckNumData (union, type 1); }
 */
public final class CheckNumResponse extends FlatBufferObject {

    public static CheckNumResponse getRoot(ByteBuffer buffer) {
        // The byte order is set on the caller's buffer itself, so this read and every later field
        // read are little-endian, as FlatBuffers stores data.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        CheckNumResponse response = new CheckNumResponse();
        // The first 32-bit value is the root table's offset, counted from the buffer's current
        // position.
        response.bbPos = buffer.getInt(buffer.position()) + buffer.position();
        response.bb = buffer;
        return response;
    }

    public int errorCode() {
        int o = fieldOffset(4);
        return o != 0 ? bb.getInt(o + bbPos) : 0;
    }

    public byte dataType() {
        int o = fieldOffset(6);
        return o != 0 ? bb.get(o + bbPos) : 0;
    }

    public FlatBufferObject data(FlatBufferObject table) {
        int o = fieldOffset(8);
        return o != 0 ? readUnion(table, o) : null;
    }
}
