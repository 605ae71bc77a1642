package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers builder (flatbuffers-java's FlatBufferBuilder) under the name the request code uses.
 */
public class ByteWriter extends FlatBufferBuilder {

    public ByteWriter() {
        super(1024);
    }

    public ByteWriter(int initialSize) {
        super(initialSize);
    }

    /** Adds a table field that refers to an object written earlier (a string, table or vector). */
    public void addIntField(int field, int offset, int defaultValue) {
        addOffset(field, offset, defaultValue);
    }
}
