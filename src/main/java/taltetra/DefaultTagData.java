/*
 * Reads the default tag reply data: a vector of TagInfo tables and a class version.
 */
package taltetra;

/**
 * Default tag reply data: table { tags:[TagInfo]; class_version:int; }
 */
public final class DefaultTagData extends FlatBufferObject {

    public int tagsLength() {
        // Vtable offset 4 is the first field, tags; an absent field gives length 0.
        int o = fieldOffset(4);
        return o != 0 ? vectorLength(o) : 0;
    }

    public TagInfo tags(int j) {
        int o = fieldOffset(4);
        if (o == 0) return null;
        TagInfo info = new TagInfo();
        // Each element is a 4-byte offset to a TagInfo table; j must be below tagsLength().
        info.bbPos = indirect(vectorStart(o) + j * 4);
        info.bb = bb;
        return info;
    }

    public int classVersion() {
        int o = fieldOffset(6);
        // An absent class_version reads as 0.
        return o != 0 ? bb.getInt(o + bbPos) : 0;
    }
}
