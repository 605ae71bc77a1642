/*
 * Reads the reply from a buffer that it sets to little-endian. The offset stored at the buffer's
 * position locates the root table, and errorCode returns 0 when the field is absent.
 */
package taltetra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mark upload reply: table { error_code:int; } (1 = accepted).
 */
public final class MarkResponse extends FlatBufferObject {

    public static MarkResponse getRoot(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        MarkResponse response = new MarkResponse();
        response.bbPos = buffer.getInt(buffer.position()) + buffer.position();
        response.bb = buffer;
        return response;
    }

    public int errorCode() {
        int o = fieldOffset(4);
        return o != 0 ? bb.getInt(o + bbPos) : 0;
    }
}
