/*
 * Converts dp to pixels, reads and sets the window flags for a translucent status bar and
 * fullscreen, and passes dialogs and toasts through to their helpers.
 */
package taltetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Screen-size conversions and window flags used by the browser.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, truncated to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static boolean isTranslucentStatusBar(Activity activity) {
        // True only when FLAG_TRANSLUCENT_STATUS is set in the window's current attributes.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static void setTranslucentStatusBar(Activity activity, boolean on) {
        setFlag(activity.getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    public static void setWindowFullscreen(Window window, boolean on) {
        setFlag(window, WindowManager.LayoutParams.FLAG_FULLSCREEN, on);
    }

    /**
     * Adds or clears one flag and leaves the window's other flags as they are.
     */
    private static void setFlag(Window window, int flag, boolean on) {
        if (on) {
            window.addFlags(flag);
        } else {
            window.clearFlags(flag);
        }
    }

    public static void showDialog(Dialog dialog) {
        // Showing and dismissing are delegated to DialogUtils.
        DialogUtils.show(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        DialogUtils.dismiss(dialog);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        // Creates and shows the toast at once; duration is passed through, e.g.
        // Toast.LENGTH_SHORT.
        Toast.makeText(context, text, duration).show();
    }
}
