package taltetra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.albeno.av.lib.bean.AvInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan's first step, which needs no permission: the installed apps other than the system's,
 * recorded as the last (fast) antivirus scan.
 */
public class PrimaryScanTask extends ScanTask {

    public PrimaryScanTask(Context context) {
        super(context);
    }

    @Override
    protected void scan() {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !context.getPackageName().equals(info.packageName)) {
                packages.add(info.packageName);
            }
        }
        List<AvInfo> threats = scanPackages(packages);
        NetworkStatus.onScanFinished(context, threats, false);
    }
}
