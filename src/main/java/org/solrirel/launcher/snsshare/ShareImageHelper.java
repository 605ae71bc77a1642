package org.solrirel.launcher.snsshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.albeno.security.pro.app.FileProviderWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture to share (the home page's thumbnail) and gives the address other apps read it
 * from.
 */
public class ShareImageHelper {

    /** The content address of the saved picture, or null when it could not be saved. */
    public static Uri createShareUri(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(new File(dir, "share"), "share_image.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        try {
            return FileProviderWrapper.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
