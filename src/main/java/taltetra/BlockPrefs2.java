/*
 * Reads and writes three boolean block settings through BlockCallPrefs under fixed keys, each with
 * its own default. It also offers two checks that match a file name exactly.
 */
package taltetra;

import android.content.Context;

public class BlockPrefs2 {

    /**
     * Defaults to true, so the reminder counts as on until it is set to false.
     */
    public static boolean isBlockCallRemind(Context context) {
        return BlockCallPrefs.getBoolean(context, "key_block_call_remind", true);
    }

    public static void setBlockCallRemind(Context context, boolean on) {
        BlockCallPrefs.setBoolean(context, "key_block_call_remind", on);
    }

    /**
     * Defaults to false until it is set.
     */
    public static boolean isForceClose(Context context) {
        return BlockCallPrefs.getBoolean(context, "key_block_forceclose",false);
    }

    public static void setForceClose(Context context, boolean on) {
        BlockCallPrefs.setBoolean(context, "key_block_forceclose", on);
    }

    public static boolean isBlockCallRemindSetting(Context context) {
        return BlockCallPrefs.getBoolean(context, "key_block_call_remind_issetting", false);
    }

    public static void setBlockCallRemindSetting(Context context, boolean on) {
        BlockCallPrefs.setBoolean(context, "key_block_call_remind_issetting", on);
    }

    /**
     * The match is exact and case-sensitive. content must not be null, or equals throws.
     */
    public static boolean isBlockCallShowFile(String content){
        return content.equals("blockcallshow_u.prop");
    }

    public static boolean isBlockFile(String content){
        return content.equals("block_u.prop");
    }

}
