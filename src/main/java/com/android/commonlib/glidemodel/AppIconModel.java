/*
 * Lets Glide load an installed app's icon from just its package name. The module registers a
 * loader factory for AppIconModel, the loader hands each request to an IconFetcher, and the
 * fetcher turns the PackageManager icon into an in-memory PNG stream that Glide decodes like any
 * other image. The package name is both the input and, through getId, the basis of the cache key.
 */
package com.android.commonlib.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An installed app's icon as a Glide model: Glide.with(c).from(AppIconModel.class).load(model).
 * The loader is registered by the nested GlideModule, which the manifest names.
 */
public class AppIconModel {
    public final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    public static class Module implements GlideModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
        }

        @Override
        public void registerComponents(Context context, Glide glide) {
            // Registering the loader against InputStream lets Glide's own stream decoders and
            // caches handle the result.
            glide.register(AppIconModel.class, InputStream.class, new ModelLoaderFactory<AppIconModel, InputStream>() {
                @Override
                public ModelLoader<AppIconModel, InputStream> build(final Context context, GenericLoaderFactory factories) {
                    return new StreamModelLoader<AppIconModel>() {
                        @Override
                        public DataFetcher<InputStream> getResourceFetcher(AppIconModel model, int width, int height) {
                            // The application context is passed so that the fetcher holds no
                            // reference to an Activity.
                            return new IconFetcher(context.getApplicationContext(), model.packageName);
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            });
        }
    }

    /** The icon from the PackageManager, as PNG bytes. */
    private static class IconFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final String packageName;

        IconFetcher(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // This throws if the package is not installed; loadData passes the exception on, and
            // Glide reports the load as failed.
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            Bitmap bitmap;
            // A bitmap-backed icon is used as it is; any other drawable, such as a vector or
            // adaptive icon, is drawn into a new bitmap.
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // The intrinsic size is -1 for drawables that have none, and createBitmap rejects
                // sizes below 1, so each side is raised to at least 1 pixel.
                int w = Math.max(1, icon.getIntrinsicWidth());
                int h = Math.max(1, icon.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, w, h);
                icon.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless and keeps transparency, so the quality value of 100 has no effect
            // here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            // Glide builds its cache key from this id, so icons of different packages never share
            // a cached entry.
            return "app_icon_" + packageName;
        }

        @Override
        public void cancel() {
        }
    }
}
