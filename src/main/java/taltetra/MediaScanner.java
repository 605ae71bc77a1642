package taltetra;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store that files were deleted.
 */
public class MediaScanner {

    public static void scanFiles(Context context, String[] paths) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
