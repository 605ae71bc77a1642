/*
 * Stand-in for the AVL antivirus engine SDK (com.avl.engine), which is not served here. It judges
 * a sample by the MD5 of its file against the signature list of the local virus database,
 * files/avl/virus.db: a line "version=..." and then one "md5<TAB>virus name" line per signature.
 * The database update replaces that file; a changed file is read again before the next scan.
 */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AVLEngine {

    private static final String ENGINE_VERSION = "1.0.0";

    private static Context context;
    private static final Map<String, String> signatures = new HashMap<>();
    private static String dbVersion = "";
    private static long loadedStamp = -1;

    public static synchronized void Init(Context ctx) {
        context = ctx.getApplicationContext();
        loadedStamp = -1;
    }

    public static File getDatabaseFile(Context ctx) {
        return new File(new File(ctx.getFilesDir(), "avl"), "virus.db");
    }

    public static synchronized String GetVirusDatabaseVersion() {
        load();
        return dbVersion;
    }

    public static String GetEngineVersion() {
        return ENGINE_VERSION;
    }

    /** Scans the installed package's apk. */
    public static AVLAppInfo Scan(Context ctx, String packageName) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, 0);
            String label = String.valueOf(ctx.getPackageManager().getApplicationLabel(ai));
            return scan(packageName, label, ai.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Scans a file; an apk's package name and label come from its manifest. */
    public static AVLAppInfo Scan(String path) {
        String pkg = null;
        String label = new File(path).getName();
        if (context != null) {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (pi != null) {
                pkg = pi.packageName;
                if (pi.applicationInfo != null && pi.applicationInfo.nonLocalizedLabel != null) {
                    label = pi.applicationInfo.nonLocalizedLabel.toString();
                }
            }
        }
        return scan(pkg, label, path);
    }

    private static synchronized AVLAppInfo scan(String pkg, String label, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        load();
        String md5 = md5(new File(path));
        return new AVLAppInfo(pkg, label, path, md5 == null ? null : signatures.get(md5));
    }

    private static void load() {
        if (context == null) {
            return;
        }
        File db = getDatabaseFile(context);
        long stamp = db.isFile() ? db.lastModified() ^ db.length() : 0;
        if (stamp == loadedStamp) {
            return;
        }
        signatures.clear();
        dbVersion = "";
        if (db.isFile()) {
            try (BufferedReader in = new BufferedReader(new FileReader(db))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("version=")) {
                        dbVersion = line.substring(8).trim();
                    } else {
                        int tab = line.indexOf('\t');
                        if (tab > 0) {
                            signatures.put(line.substring(0, tab).trim().toLowerCase(), line.substring(tab + 1).trim());
                        }
                    }
                }
            } catch (Exception e) {
                signatures.clear();
            }
        }
        loadedStamp = stamp;
    }

    private static String md5(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
