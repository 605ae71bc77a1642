/*
 * Reads one number lookup straight from a FlatBuffers table: each accessor gets its field's offset
 * from the inherited helpers and reads the value at that spot in the buffer.
 */
package taltetra;

/**
 * One looked-up number: table { carrier:string; country_code:string; num:string (encoded);
 * language:string; region:string; type:string; count:int; danger_level:int; json_mark_text:string;
 * retry_count:int; mark_text:string (image URL); }
 */
public final class PhoneInfo extends FlatBufferObject {

    private String string(int vtableOffset) {
        // An offset of 0 means the field was not written, so a string comes back null and an
        // integer comes back 0.
        int o = fieldOffset(vtableOffset);
        return o != 0 ? readString(o + bbPos) : null;
    }

    private int integer(int vtableOffset) {
        int o = fieldOffset(vtableOffset);
        return o != 0 ? bb.getInt(o + bbPos) : 0;
    }

    public String carrier() {
        // Vtable slots go up by 2 from 4 in field order: carrier is field 0 at slot 4, and
        // markText is field 10 at slot 24.
        return string(4);
    }

    public String countryCode() {
        return string(6);
    }

    public String num() {
        return string(8);
    }

    public String language() {
        return string(10);
    }

    public String region() {
        return string(12);
    }

    public String type() {
        return string(14);
    }

    public int count() {
        return integer(16);
    }

    public int dangerLevel() {
        return integer(18);
    }

    public String jsonMarkText() {
        return string(20);
    }

    public int retryCount() {
        return integer(22);
    }

    public String markText() {
        return string(24);
    }
}
