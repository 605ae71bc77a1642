package taltetra;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.albeno.security.pro.util.Md5Utils;
import com.albeno.security.pro.util.PackageUtils;

import java.io.File;
import java.util.List;

/**
 * Package facts the antivirus scan records for a target: installed or archive info, system
 * flag, running state, signature and file hash.
 */
public class PackageInfoLoader {
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return null;
        }
        return PackageUtils.getPackageInfoWithFlags(context, packageName, PackageManager.GET_SIGNATURES);
    }

    public static PackageInfo getArchivePackageInfo(Context context, String filePath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,
                    PackageManager.GET_SIGNATURES);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = filePath;
                info.applicationInfo.publicSourceDir = filePath;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApkFile(String filePath) {
        return filePath != null && filePath.toLowerCase(java.util.Locale.US).endsWith(".apk");
    }

    /** True for an apk in one of the system's install folders, as opposed to a loose file. */
    public static boolean isInstalledPath(String filePath) {
        return filePath != null && (filePath.startsWith("/data/app/")
                || filePath.startsWith("/system/") || filePath.startsWith("/vendor/")
                || filePath.startsWith("/product/"));
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info != null && info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** True when a running process belongs to the installed app whose apk is at filePath. */
    public static boolean isRunning(Context context, String filePath) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.pkgList == null) {
                continue;
            }
            for (String pkg : proc.pkgList) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                    if (filePath.equals(ai.sourceDir)) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    // not installed any more
                }
            }
        }
        return false;
    }

    /** MD5 of the apk's first signing certificate, or null when it has none. */
    public static String getFileSign(String filePath) {
        Context context = AppContextHolder.getContext();
        if (context == null || filePath == null) {
            return null;
        }
        return PackageUtils.getSignatureMd5(getArchivePackageInfo(context, filePath));
    }

    /** MD5 of the file's bytes. */
    public static String getFileHash(Context context, String filePath) {
        return filePath == null ? null : Md5Utils.computeFileMd5(new File(filePath));
    }
}
