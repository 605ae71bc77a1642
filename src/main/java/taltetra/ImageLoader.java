package taltetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.commonlib.glidemodel.ContextUtils;
import com.bumptech.glide.Glide;

/**
 * The app's picture loader. Web pictures go through Glide; keyed pictures (contact avatars, app
 * icons, as the DisplayOptions say) load in the background, are kept in a memory cache, and are
 * set only if the view still shows the same key. While {@link #enabled} is false nothing loads.
 */
public class ImageLoader {
    public static boolean enabled = true;
    private static ImageLoader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static ImageLoader getInstance() {
        return getInstance(AppState.appContext);
    }

    /** Loads a web picture (or resource) into the view, with a placeholder until it arrives. */
    public void load(Context context, ImageView view, int placeholder, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !enabled || !ContextUtils.isAlive(context)) {
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }

    public void load(ImageView view, String url, int placeholder) {
        load(context, view, placeholder, url);
    }

    public void load(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url) && enabled) {
            Glide.with(context).load(url).into(view);
        }
    }

    public void loadImage(ImageView view, String url, int placeholder) {
        load(context, view, placeholder, url);
    }

    /** Shows the picture the options find for the key; the placeholder (if any) until then. */
    public void displayImage(final ImageView view, final String key, Object placeholder,
                             final DisplayOptions options) {
        if (view == null || options == null || TextUtils.isEmpty(key)) {
            return;
        }
        final String cacheKey = options.getClass().getName() + ":" + key;
        Object shownKey = view.getTag();
        view.setTag(cacheKey);
        Bitmap cached = cache.get(cacheKey);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder instanceof Drawable) {
            view.setImageDrawable((Drawable) placeholder);
        } else if (shownKey instanceof String && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == cache.get((String) shownKey)) {
            // A recycled view that still shows another key's picture is cleared; a picture the
            // caller set itself stays as the placeholder.
            view.setImageDrawable(null);
        }
        if (!enabled) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = options.load(context, key);
                if (bitmap == null) {
                    return;
                }
                cache.put(cacheKey, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheKey.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void displayImage(ImageView view, String key, DisplayOptions options) {
        displayImage(view, key, null, options);
    }

    public void display(ImageView view, String key, Object placeholder, DisplayOptions options) {
        displayImage(view, key, placeholder, options);
    }

    public void loadAvatar(ImageView view, String contactId, Object placeholder, DisplayOptions options) {
        displayImage(view, contactId, placeholder, options);
    }

    public void clear() {
        cache.evictAll();
    }

    public void clearCache() {
        clear();
    }

    public void release() {
        clear();
    }
}
