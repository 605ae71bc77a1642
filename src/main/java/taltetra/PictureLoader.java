package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from a URL into a view (through Glide), showing the placeholder until it arrives
 * or when there is no URL. Call on the main thread.
 */
public class PictureLoader {
    private static final PictureLoader INSTANCE = new PictureLoader();

    public static PictureLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, ImageView view, int placeholderRes, String url) {
        if (context == null || view == null) return;
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholderRes).into(view);
    }

    public void loadImage(Context context, ImageView view, int placeholderRes, String url) {
        load(context, view, placeholderRes, url);
    }
}
