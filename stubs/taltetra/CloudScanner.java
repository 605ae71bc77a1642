/*
 * Stand-in for the antivirus cloud SDK and its server, which can't be had here. The "server" is
 * a list on this machine: the file named by the system property av.cloud.list, else
 * files/av_cloud/cloud.list, with one "md5<TAB>virus name" line per known sample. It answers a
 * listed sample with status 2 and its virus name, any other with status 0 (clean); without the
 * list the cloud is unreachable and onError is called.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageManager;

import com.albeno.av.lib.bean.AvInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;

public class CloudScanner {

    public void scanPackage(Context context, String packageName, CloudCallback callback) {
        try {
            String path = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            AvInfo info = new AvInfo();
            info.packageName = packageName;
            info.filePath = path;
            query(context, info, callback);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(e);
        }
    }

    public void scanFile(Context context, String path, CloudCallback callback) {
        AvInfo info = new AvInfo();
        info.filePath = path;
        query(context, info, callback);
    }

    private void query(Context context, AvInfo info, CloudCallback callback) {
        callback.onStart();
        String listPath = System.getProperty("av.cloud.list");
        File list = listPath != null ? new File(listPath)
                : new File(new File(context.getFilesDir(), "av_cloud"), "cloud.list");
        String hash = PackageInfoLoader.getFileHash(context, info.filePath);
        if (!list.isFile() || hash == null) {
            callback.onError(new Exception("antivirus cloud unreachable"));
            return;
        }
        info.fileHash = hash;
        info.engine = "cloud";
        info.status = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(list))) {
            String line;
            while ((line = in.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0 && line.substring(0, tab).trim().equalsIgnoreCase(hash)) {
                    info.virusName = line.substring(tab + 1).trim();
                    info.status = 2;
                    break;
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(Collections.singletonList(info));
    }
}
