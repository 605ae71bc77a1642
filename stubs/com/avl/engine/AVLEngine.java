/*
 * Stand-in for the AVL antivirus engine SDK (com.avl.engine), which is not served here. It judges
 * a sample by the MD5 of its file against the signature list of the local virus database,
 * files/avl/virus.db: a line "version=..." and then one "md5<TAB>virus name" line per signature.
 * The database update replaces that file; a changed file is read again before the next scan.
 * Updates come from the update server at the address in the system property avl.update.url
 * (default DEFAULT_UPDATE_URL): "version" answers "version=..." and "size=..." lines, and
 * "virus.db" serves the database (see server.UpdateServer, its replacement on this machine).
 */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AVLEngine {

    private static final String ENGINE_VERSION = "1.0.0";
    public static final String DEFAULT_UPDATE_URL = "http://avl-update.example/avl/";

    public interface UpdateProgress {
        void onProgress(int percent);
    }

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

    /** The server's database version and size: {version, size}. */
    public static String[] CheckUpdate() throws IOException {
        String version = null;
        String size = "0";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(open("version").getInputStream()))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("version=")) {
                    version = line.substring(8).trim();
                } else if (line.startsWith("size=")) {
                    size = line.substring(5).trim();
                }
            }
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalStateException("no version in the server's answer");
        }
        return new String[]{version, size};
    }

    /**
     * Fetches the server's database beside the current one when its version differs: 1 fetched,
     * 0 nothing to fetch. ApplyUpdate puts it in place.
     */
    public static int DownloadUpdate(UpdateProgress progress) throws IOException {
        if (CheckUpdate()[0].equals(GetVirusDatabaseVersion())) {
            return 0;
        }
        HttpURLConnection conn = open("virus.db");
        long total = conn.getContentLengthLong();
        File tmp = new File(getDatabaseFile(context).getPath() + ".new");
        tmp.getParentFile().mkdirs();
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null && total > 0) {
                    progress.onProgress((int) (done * 100 / total));
                }
            }
        }
        return 1;
    }

    public static synchronized void ApplyUpdate() {
        File db = getDatabaseFile(context);
        File tmp = new File(db.getPath() + ".new");
        if (tmp.isFile() && tmp.renameTo(db)) {
            loadedStamp = -1;
        }
    }

    private static HttpURLConnection open(String name) throws IOException {
        String base = System.getProperty("avl.update.url", DEFAULT_UPDATE_URL);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + name).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (conn.getResponseCode() != 200) {
            throw new IOException("update server answered " + conn.getResponseCode());
        }
        return conn;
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
