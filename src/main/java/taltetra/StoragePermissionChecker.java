/*
 * Compares the free bytes at the download folder with the bytes needed, and can toast when there
 * is too little room.
 */
package taltetra;

import android.app.Activity;
import android.os.StatFs;
import android.widget.Toast;

import org.solrirel.R;

/**
 * Whether the browser's download folder has room for a file.
 */
public class StoragePermissionChecker {

    public static boolean checkStorageSpace(Activity activity, boolean showToast, long bytesNeeded) {
        boolean enough;
        try {
            enough = new StatFs(FileUtils.getDownloadDir()).getAvailableBytes() >= bytesNeeded;
        } catch (IllegalArgumentException e) {
            enough = false;
        }
        if (!enough && showToast) {
            DensityUtils.showToast(activity, activity.getString(R.string.browser_no_space), Toast.LENGTH_SHORT);
        }
        return enough;
    }
}
