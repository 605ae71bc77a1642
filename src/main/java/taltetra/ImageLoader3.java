package taltetra;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The image loader under the app's short name: Glide's request manager for a context.
 */
public class ImageLoader3 {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
