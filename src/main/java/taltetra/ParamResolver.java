package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Writes request parameters into a FlatBuffers body.
 */
public class ParamResolver {

    /** Writes the string (a null one as "") and returns its offset. */
    public static int createString(FlatBufferBuilder writer, String value) {
        return writer.createString(value == null ? "" : value);
    }
}
