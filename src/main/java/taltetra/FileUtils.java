/*
 * Static file helpers: finding the download folder, mapping between MIME types and extensions
 * through MimeTypeMap, decoding base64 and saving bytes, reading a file's first line, and finding
 * a file by exact or partial name. I/O and decoding failures come back as null or false rather
 * than as exceptions.
 */
package taltetra;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

public class FileUtils {
    /**
     * The browser's download folder (created when missing): "LiteBrowser" in the public
     * downloads folder.
     */
    public static String getDownloadDir() {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "LiteBrowser");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file extension for a MIME type ("jpg" for "image/jpeg"), "bin" when unknown. */
    public static String getFileExtension(String mimeType) {
        // An unknown type gives a null or empty extension, and both become bin.
        String ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(ext) ? "bin" : ext;
    }

    /** The MIME type for a file name's extension, or null. */
    public static String getMimeType(String fileName) {
        // lastIndexOf takes only the final extension, so a.tar.gz looks up gz. The fixed locale
        // keeps the lowercasing the same whatever the device language.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? null : android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(java.util.Locale.US));
    }

    /**
     * True for any type starting with image/, such as a .png name. Names with no dot or an unknown
     * extension give false.
     */
    public static boolean isImageFileName(String fileName) {
        String mime = getMimeType(fileName);
        return mime != null && mime.startsWith("image/");
    }

    /** The bytes of a base64 text, or null when it is not base64. */
    public static byte[] decodeBase64(String data) {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the bytes to the file; false when there are none or writing fails. */
    public static boolean saveBytes(byte[] data, String filePath) {
        if (data == null) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(filePath)) {
            out.write(data);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * 读取文件首行字符串.
     */
    public static String readFirstLine(String path) {
        BufferedReader r = null;
        try {
            // A null or empty path returns null before any file is opened; the finally block still
            // runs but has no reader to close.
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File f = new File(path);
            r = new BufferedReader(new FileReader(f));
            String line = r.readLine();
            // An empty file gives null, while a first line of spaces gives an empty string after
            // trim.
            if (null == line) {
                return null;
            }
            return line.trim();
        } catch (Exception e) {
        } finally {
            // Closing in finally covers both the return paths and the swallowed exception, which
            // also ends in null.
            if (null != r) {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * An exact match on name is returned first. Otherwise the first entry whose name contains it
     * is returned, in the order File.list gives, which is not guaranteed to be sorted. Example:
     * name temp, with no such file but an entry cpu_temp0, returns cpu_temp0. The result is a name
     * relative to ctrlDir, not a path, or null.
     */
    public static String findFileContaining(File ctrlDir, final String name) {
        File nameFile = new File(ctrlDir, name);
        if (nameFile.exists()) {
            return name;
        }

        if (ctrlDir.exists() && ctrlDir.isDirectory()) {
            String[] fileList = ctrlDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && filename.contains(name);
                }
            });
            if (null != fileList && fileList.length > 0) {
                return fileList[0];
            }
        }

        return null;
    }
}
