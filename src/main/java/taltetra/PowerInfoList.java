/*
 * Reads a vector of PowerInfo tables at vtable slot 4, following each 4-byte element offset; an
 * absent vector gives null entries and a count of 0.
 */
package taltetra;

public final class PowerInfoList extends FlatBufferObject {
    public PowerInfo getInfo(int j) {
        return getInfoAt(new PowerInfo(), j);
    }

    public PowerInfo getInfoAt(PowerInfo obj, int j) {
        int offset = fieldOffset(4);
        return offset != 0 ? obj.initTable(indirect(vectorStart(offset) + j * 4), bb) : null;
    }

    public int getInfoCount() {
        int offset = fieldOffset(4);
        return offset != 0 ? vectorLength(offset) : 0;
    }
}
