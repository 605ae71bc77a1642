package taltetra;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * How ImageLoader gets the picture for a key (a contact id, a package name, ...). Options made
 * for one picture carry their context and package name.
 */
public class DisplayOptions {
    public Context context;
    public String packageName;

    /** The picture for the key, or null when there is none. Runs off the main thread. */
    public Bitmap load(Context context, String key) {
        return null;
    }
}
