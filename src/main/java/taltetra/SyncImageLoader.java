package taltetra;

import android.graphics.Bitmap;

/**
 * Loads a picture at once, on the caller's thread.
 */
public class SyncImageLoader {
    public static Bitmap loadBitmap(DisplayOptions options) {
        if (options == null || options.context == null || options.packageName == null) {
            return null;
        }
        return options.load(options.context, options.packageName);
    }
}
