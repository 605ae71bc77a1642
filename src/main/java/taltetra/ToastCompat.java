package taltetra;

import android.widget.Toast;

/**
 * Shows a toast without crashing when the window service refuses it (a bad token on some
 * platforms, or a toast shown from a finished context).
 */
public class ToastCompat {
    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            toast.show();
        } catch (RuntimeException ignored) {
            // the toast is lost, not the caller
        }
    }
}
