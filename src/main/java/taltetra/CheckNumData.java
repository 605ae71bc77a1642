/*
 * Reads the phones vector of a check reply: phonesLength gives its count, or 0 when the field is
 * absent, and phones(j) wraps entry j as a PhoneInfo over the same buffer.
 */
package taltetra;

/**
 * Check reply data: table { phones:[PhoneInfo]; }
 */
public final class CheckNumData extends FlatBufferObject {

    public int phonesLength() {
        int o = fieldOffset(4);
        return o != 0 ? vectorLength(o) : 0;
    }

    public PhoneInfo phones(int j) {
        int o = fieldOffset(4);
        if (o == 0) return null;
        PhoneInfo info = new PhoneInfo();
        info.bbPos = indirect(vectorStart(o) + j * 4);
        info.bb = bb;
        return info;
    }
}
