/*
 * Root table of the power reply: getRootAs locates it, getCode reads a byte at vtable slot 10, and
 * getData reads a union at slot 12.
 */
package taltetra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PowerResult extends FlatBufferObject {
    public static PowerResult getRootAsPowerResult(ByteBuffer _bb) {
        return getRootAs(_bb, new PowerResult());
    }

    public static PowerResult getRootAs(ByteBuffer _bb, PowerResult obj) {
        // FlatBuffers are little-endian. The root offset stored at the buffer's position is added
        // to that position to find the table; for example, 12 stored at position 0 puts the table
        // at 12.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.initTable(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public PowerResult initTable(int _i, ByteBuffer _bb) {
        bbPos = _i;
        bb = _bb;
        return this;
    }

    public byte getCode() {
        int offset = fieldOffset(10);
        return offset != 0 ? bb.get(offset + bbPos) : 0;
    }

    public FlatBufferObject getData(FlatBufferObject obj) {
        int offset = fieldOffset(12);
        return offset != 0 ? readUnion(obj, offset) : null;
    }
}
