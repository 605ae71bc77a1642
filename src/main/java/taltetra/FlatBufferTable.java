/*
 * Reader for a FlatBuffers root table that exposes a single integer field, the version.
 */
package taltetra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatBufferTable extends FlatBufferObject {
    public static FlatBufferTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new FlatBufferTable()); }
    /**
     * Sets the buffer to little-endian, reads the root offset at the current position and adds the
     * position to find the table. For example, position 8 holding 12 gives table position 20.
     */
    public static FlatBufferTable getRootAs(ByteBuffer _bb, FlatBufferTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return (obj.initWith(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }
    public FlatBufferTable initWith(int _i, ByteBuffer _bb) {
        this.bbPos = _i;
        this.bb = _bb;
        return this;
    }

    public int getVersion() {
        int o = offset(4);
        // An offset of 0 means the field is absent, so the version reads as 0.
        return o != 0 ? this.bb.getInt(o + this.bbPos) : 0;
    }
}
