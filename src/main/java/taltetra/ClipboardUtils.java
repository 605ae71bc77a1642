package taltetra;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /** Whether the system itself confirms a copy to the clipboard (Android 13 and later). */
    public static boolean isClipboardAvailable(android.app.Activity activity) {
        return android.os.Build.VERSION.SDK_INT >= 33;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }
    }
}
