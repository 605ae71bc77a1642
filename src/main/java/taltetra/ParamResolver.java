package taltetra;

/**
 * Writes request parameters into a FlatBuffers body.
 */
public class ParamResolver {

    /** Writes the string (a null one as "") and returns its offset. */
    public static int createString(ByteWriter writer, String value) {
        return writer.createString(value == null ? "" : value);
    }
}
