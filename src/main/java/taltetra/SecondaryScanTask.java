package taltetra;

import android.content.Context;
import android.os.Environment;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;

import java.util.Collections;
import java.util.List;

/**
 * The scan's second step, with the storage permission: the apk files in the download folder,
 * added to the recorded threats.
 */
public class SecondaryScanTask extends ScanTask {

    public SecondaryScanTask(Context context) {
        super(context);
    }

    @Override
    protected void scan() {
        List<AvInfo> threats = scanApkFiles(Collections.singletonList(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)), 2);
        record(context, threats);
    }

    static void record(Context context, List<AvInfo> threats) {
        AbnormalRecordDao dao = new AbnormalRecordDao(context);
        for (AvInfo threat : threats) {
            if (!dao.contains(threat)) {
                dao.add(threat);
            }
        }
    }
}
