package taltetra;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The scan's last step, with the storage permission: the apk files in the other top folders of
 * the shared storage, added to the recorded threats.
 */
public class TertiaryScanTask extends ScanTask {

    public TertiaryScanTask(Context context) {
        super(context);
    }

    @Override
    protected void scan() {
        File root = Environment.getExternalStorageDirectory();
        File[] tops = root == null ? null : root.listFiles();
        List<File> dirs = new ArrayList<>();
        if (tops != null) {
            for (File top : tops) {
                if (top.isDirectory() && !top.getName().equals(Environment.DIRECTORY_DOWNLOADS)
                        && !top.getName().equals("Android") && !top.getName().startsWith(".")) {
                    dirs.add(top);
                }
            }
        }
        SecondaryScanTask.record(context, scanApkFiles(dirs, 2));
    }
}
