package taltetra;

/**
 * The URL check's request table: { base_info:table; url:string; }.
 */
public class UrlRequestTable {

    public static int create(ByteWriter writer, int baseInfoOffset, int urlOffset) {
        writer.startTable(2);
        writer.addIntField(1, urlOffset, 0);
        writer.addIntField(0, baseInfoOffset, 0);
        return writer.endTable();
    }
}
