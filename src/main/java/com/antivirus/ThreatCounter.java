package com.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;

import java.io.File;

/**
 * The number of threats found and not yet resolved. A recorded threat whose app was uninstalled
 * or whose file was deleted since is dropped when counted.
 */
public class ThreatCounter {

    public static int getCount(Context context) {
        if (context == null) {
            return 0;
        }
        AbnormalRecordDao dao = new AbnormalRecordDao(context);
        int count = 0;
        for (AvInfo info : dao.getAll()) {
            if (exists(context, info)) {
                count++;
            } else {
                dao.remove(info);
            }
        }
        return count;
    }

    static boolean exists(Context context, AvInfo info) {
        if (info.installed == 1 && info.packageName != null) {
            try {
                context.getPackageManager().getApplicationInfo(info.packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return info.filePath != null && new File(info.filePath).exists();
    }
}
