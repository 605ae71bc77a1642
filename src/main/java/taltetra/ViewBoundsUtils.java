package taltetra;

import android.view.View;
import android.view.ViewParent;

/**
 * Hit tests for views drawn outside the normal layout (a list's sticky header).
 */
public class ViewBoundsUtils {
    /**
     * True when (x, y), in the coordinates of the view's top ancestor, falls inside the view.
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int left = view.getLeft();
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View p = (View) parent;
            left += p.getLeft() - p.getScrollX();
            top += p.getTop() - p.getScrollY();
            parent = p.getParent();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
