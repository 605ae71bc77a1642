/*
 * Reads one package entry from a FlatBuffer table: a string at vtable slot 4 and an int at slot 6.
 * An absent field gives null or 0.
 */
package taltetra;

import java.nio.ByteBuffer;

public final class PowerInfo extends FlatBufferObject {
    public PowerInfo initTable(int _i, ByteBuffer _bb) {
        bbPos = _i;
        bb = _bb;
        return this;
    }

    public String getPackageName() {
        int offset = fieldOffset(4);
        return offset != 0 ? readString(offset + bbPos) : null;
    }

    public int getType() {
        int offset = fieldOffset(6);
        return offset != 0 ? bb.getInt(offset + bbPos) : 0;
    }
}
