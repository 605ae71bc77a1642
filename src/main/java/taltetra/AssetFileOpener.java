package taltetra;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets.
 */
public class AssetFileOpener {

    public static InputStream open(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
