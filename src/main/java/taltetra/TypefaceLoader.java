package taltetra;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the app's assets, loaded once each. A font the assets don't hold gives null, the
 * default face.
 */
public class TypefaceLoader {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface load(Context context, String assetName) {
        if (CACHE.containsKey(assetName)) {
            return CACHE.get(assetName);
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
        } catch (RuntimeException e) {
            // Not in the assets.
        }
        CACHE.put(assetName, typeface);
        return typeface;
    }
}
