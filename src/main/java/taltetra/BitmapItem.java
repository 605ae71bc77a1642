package taltetra;

import android.graphics.Bitmap;

/**
 * A bitmap a RemoteViews sets on an ImageView (older Android versions).
 */
public class BitmapItem extends ViewItem {
    private final Bitmap bitmap;

    public BitmapItem(int viewId, Bitmap bitmap) {
        this.viewId = viewId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
