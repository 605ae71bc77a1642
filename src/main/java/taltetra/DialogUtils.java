package taltetra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows and dismisses dialogs and popups without crashing when their window is gone
 * (activity finishing, already dismissed).
 */
public class DialogUtils {
    protected DialogUtils() {
    }

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
            // the window token is gone
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
            // the window is already detached
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissSafely(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismiss(PopupWindow popup) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        try {
            popup.dismiss();
        } catch (Exception ignored) {
            // the window is already detached
        }
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xOff, int yOff) {
        if (popup == null || anchor == null || popup.isShowing()) {
            return;
        }
        try {
            popup.showAsDropDown(anchor, xOff, yOff);
        } catch (Exception ignored) {
            // the anchor is not attached
        }
    }

    /** True when the lower half of the screen holds the view's bottom edge, so a popup fits below. */
    public static boolean hasRoomBelow(Activity activity, View view) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int bottom = loc[1] + view.getHeight();
        return bottom <= visible.top + visible.height() / 2 || visible.height() == 0;
    }
}
