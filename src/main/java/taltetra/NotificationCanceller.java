package taltetra;

import java.io.File;

/**
 * File helpers (sizes and deletion of stored files).
 */
public class NotificationCanceller {

    /** Size in bytes of the file at path, 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Deletes the file or folder (with all it holds) at path; null does nothing. */
    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
