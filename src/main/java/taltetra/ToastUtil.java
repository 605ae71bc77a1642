package taltetra;

import android.widget.Toast;

/**
 * Shows a toast, ignoring a window that can no longer take it.
 */
public class ToastUtil {
    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            toast.show();
        } catch (RuntimeException e) {
            // The window is gone (BadTokenException) or the toast can't be shown from here.
        }
    }
}
