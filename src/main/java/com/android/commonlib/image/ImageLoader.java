package com.android.commonlib.image;

import android.content.Context;

/**
 * Accessor for the app's picture loader under this library's name (see {@link taltetra.ImageLoader}).
 */
public class ImageLoader {
    private final taltetra.ImageLoader loader;

    private ImageLoader(taltetra.ImageLoader loader) {
        this.loader = loader;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(taltetra.ImageLoader.getInstance(context));
    }

    public void release() {
        loader.release();
    }
}
