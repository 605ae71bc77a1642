/*
 * Turns an installed app's icon into a Bitmap keyed by package name; create binds one package and
 * the application context to an options object for the loader.
 */
package taltetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * App icons: the key is a package name, the picture its launcher icon.
 */
public class DefaultLoadOptions extends DisplayOptions {

    /** Options bound to one package, for SyncImageLoader.loadBitmap. */
    public static DefaultLoadOptions create(Context context, String packageName) {
        DefaultLoadOptions options = new DefaultLoadOptions();
        // The application context is stored so the options do not hold an activity.
        options.context = context.getApplicationContext();
        options.packageName = packageName;
        return options;
    }

    @Override
    public Bitmap load(Context context, String key) {
        try {
            // An unknown package or any other failure yields null.
            return toBitmap(context.getPackageManager().getApplicationIcon(key));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so each side is clamped to at least 1
        // pixel to keep createBitmap from getting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
