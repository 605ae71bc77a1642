package taltetra;

public final class FlatBufferWriter extends FlatBufferObject {

    public static int buildRequest(ByteWriter builder, int typeId, int channelId) {
        // Two field slots are reserved. Field 1 is added before field 0, and both use default 0.
        builder.startTable(2);
        addSecondField(builder, channelId);
        addFirstField(builder, typeId);
        return endTable(builder);
    }

    public static void addFirstField(ByteWriter builder, int value) {
        builder.addIntField(0, value, 0);
    }

    public static void addSecondField(ByteWriter builder, int value) {
        builder.addIntField(1, value, 0);
    }

    public static int createIntVector(ByteWriter builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // Elements are added back to front because the buffer grows from its end, so the vector
        // reads in the original order.
        for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]);
        return builder.endVector();
    }

    public static int endTable(ByteWriter builder) {
        return builder.endTable();
    }
}
