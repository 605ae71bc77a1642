/*
 * Static helpers for writing a two-field table and an int vector with FlatBufferBuilder.
 */
package taltetra;

import com.google.flatbuffers.FlatBufferBuilder;

public final class FlatBufferWriter extends FlatBufferObject {

    public static int buildRequest(FlatBufferBuilder builder, int typeId, int channelId) {
        builder.startTable(2);
        // Field 1 is added before field 0. Both fields are offsets with a default of 0, so a value
        // of 0 is left out of the table.
        addSecondField(builder, channelId);
        addFirstField(builder, typeId);
        return endTable(builder);
    }

    public static void addFirstField(FlatBufferBuilder builder, int value) {
        builder.addOffset(0, value, 0);
    }

    public static void addSecondField(FlatBufferBuilder builder, int value) {
        builder.addOffset(1, value, 0);
    }

    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // FlatBuffers are built back to front, so elements are added from last to first to end up
        // in array order.
        for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]);
        return builder.endVector();
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
