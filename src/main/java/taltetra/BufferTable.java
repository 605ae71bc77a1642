/*
 * Reads a table of six optional string fields from a little-endian flat binary buffer. parse or
 * parseInto follows the root offset to the start of the table. Each getter then looks up its field
 * slot and returns null when that field is absent.
 */
package taltetra;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BufferTable extends FlatBufferObject {
  public static BufferTable parse(ByteBuffer bb) {
    return parseInto(bb, new BufferTable());
  }

  public static BufferTable parseInto(ByteBuffer bb, BufferTable bufferTable) {
    // This sets the caller's buffer to little-endian as a side effect. The root offset stored at
    // the current position is relative to that position, so a value of 24 read at position 100
    // puts the table at 124.
    bb.order(ByteOrder.LITTLE_ENDIAN);
    return bufferTable.init(bb.getInt(bb.position()) + bb.position(), bb);
  }

  public BufferTable init(int i, ByteBuffer byteBuffer) {
    this.tablePosition = i;
    this.buffer = byteBuffer;
    return this;
  }

  /**
   * Slots run from 4 to 14 in steps of 2, one slot per field. A zero offset means the field was
   * not written, so the getter returns null instead of reading a string.
   */
  public String getName() { int o = fieldOffset(4); return o != 0 ? readString(o + this.tablePosition) : null; }
  public String getLabel() { int o = fieldOffset(6); return o != 0 ? readString(o + this.tablePosition) : null; }
  public String getValue() { int o = fieldOffset(8); return o != 0 ? readString(o + this.tablePosition) : null; }
  public String getSummary() { int o = fieldOffset(10); return o != 0 ? readString(o + this.tablePosition) : null; }
  public String getExtra() { int o = fieldOffset(12); return o != 0 ? readString(o + this.tablePosition) : null; }
  public String getKey() { int o = fieldOffset(14); return o != 0 ? readString(o + this.tablePosition) : null; }
}
