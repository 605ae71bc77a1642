/*
 * Reads one default-tag record from a FlatBuffers buffer. Each accessor looks up its field's slot
 * in the vtable. When the writer left that field out, the accessor returns null, or 0 for the
 * level.
 */
package taltetra;

/**
 * One default tag: table { tag_id:string; danger_level:int; desc:string (JSON by language);
 * img_selected:string; img_normal:string; }
 */
public final class TagInfo extends FlatBufferObject {

    public String tagId() {
        int o = fieldOffset(4);
        return o != 0 ? readString(o + bbPos) : null;
    }

    public int dangerLevel() {
        // An absent danger level reads as 0, the same value as a stored 0.
        int o = fieldOffset(6);
        return o != 0 ? bb.getInt(o + bbPos) : 0;
    }

    public String desc() {
        int o = fieldOffset(8);
        return o != 0 ? readString(o + bbPos) : null;
    }

    public String imgSelected() {
        int o = fieldOffset(10);
        return o != 0 ? readString(o + bbPos) : null;
    }

    public String imgNormal() {
        int o = fieldOffset(12);
        return o != 0 ? readString(o + bbPos) : null;
    }
}
