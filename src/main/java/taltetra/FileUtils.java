package taltetra;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

public class FileUtils {
    /**
     * 读取文件首行字符串.
     */
    public static String readFirstLine(String s) {
        // Returns the trimmed first line. Returns null for an empty path, an empty file, or any
        // read error; errors are swallowed.
        BufferedReader r = null;
        try {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            File f = new File(s);
            r = new BufferedReader(new FileReader(f));
            String line = r.readLine();
            if (null == line) {
                return null;
            }
            return line.trim();
        } catch (Exception e) {
        } finally {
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
     * Returns the bare file name, not a path. An exact match wins; otherwise the first name that
     * contains the argument is returned.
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
                // File.list gives no guaranteed order, so with several matches the chosen file can
                // differ between calls.
                return fileList[0];
            }
        }

        // Null when the directory is missing or nothing matches.
        return null;
    }
}
