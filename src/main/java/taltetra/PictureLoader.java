package taltetra;

import android.content.Context;
import android.widget.ImageView;

/**
 * Web pictures (marks' and callers' images) under another name: the same as
 * {@link ImageLoader#load(Context, ImageView, int, String)}.
 */
public class PictureLoader {
    private static final PictureLoader INSTANCE = new PictureLoader();

    public static PictureLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, ImageView view, int placeholder, String url) {
        ImageLoader.getInstance(context).load(context, view, placeholder, url);
    }

    public void loadImage(Context context, ImageView view, int placeholder, String url) {
        load(context, view, placeholder, url);
    }
}
