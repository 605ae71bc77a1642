/*
 * Opens a file with an ACTION_VIEW intent through a content URI from the app's file provider,
 * typed by its extension or as video; every failure ends the call silently.
 */
package taltetra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.albeno.security.pro.app.FileProviderWrapper;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in an app that views it.
 */
public class FileActions {

    public static void openVideo(Activity activity, String path) {
        open(activity, new File(path), "video/*");
    }

    public static void openFile(Activity activity, File file) {
        open(activity, file, mimeOf(file));
    }

    public static void openPath(Activity activity, String path) {
        openFile(activity, new File(path));
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    private static void open(Activity activity, File file, String type) {
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider"; an IllegalArgumentException
            // here returns without opening anything.
            uri = FileProviderWrapper.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Lets the chosen viewer read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
