/*
 * Update check and download for this app. checkUpdate reads the server address from a system
 * property, runs the query on BackgroundExecutor, then on the main thread opens
 * UpdateOfferActivity or shows a toast; query saves the server's JSON so the offer screen can
 * reload it by package name. download is started from the offer screen and keeps the APK only when
 * length and MD5 match.
 */
package com.miralor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.albeno.security.pro.util.Md5Utils;
import com.miralor.update.AppUpdateInfo;
import com.miralor.update.DoNotDownloadStore;
import com.miralor.update.FileDownloader;
import com.miralor.update.UpdateInfoUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import taltetra.BackgroundExecutor;

/**
 * 应用更新: asks the update server for the newest version of this app, offers it unless the user
 * chose "don't remind" for that version, downloads it and checks its length and MD5.
 * The server's address is the system property update.server.url (e.g.
 * http://localhost:8080/update/); GET check?pkg=&vc= answers the newest version as JSON, or 204.
 */
public class UpdateHelper {

    public static final String SERVER_URL_KEY = "update.server.url";

    /**
     * Handler on the main looper; toasts and activity starts from background work are posted
     * through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void checkUpdate(Context context) {
        // The application context is captured so the background and posted tasks hold no activity.
        final Context app = context.getApplicationContext();
        final String server = System.getProperty(SERVER_URL_KEY);
        // With no server configured, nothing is requested and the user sees the check-failed toast
        // at once.
        if (TextUtils.isEmpty(server)) {
            Toast.makeText(app, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int message;
                AppUpdateInfo info = null;
                try {
                    info = query(app, server);
                    // Success sets the "latest" text even when an update is found; that text is
                    // shown only if no offer screen opens.
                    message = R.string.update_latest;
                } catch (Exception e) {
                    message = R.string.update_check_failed;
                }
                final AppUpdateInfo newest = info;
                final int text = message;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // An offer opens only for a newer version that the do-not-download store
                        // still allows; otherwise the toast says latest or failed.
                        if (newest != null && DoNotDownloadStore.getInstance(app)
                                .shouldDownload(DoNotDownloadStore.entryFromInfo(newest))) {
                            Intent intent = new Intent(app, UpdateOfferActivity.class);
                            intent.putExtra(UpdateOfferActivity.EXTRA_PACKAGE, newest.packageName);
                            // Needed because the start comes from an application context, not an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(intent);
                        } else {
                            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The newer version the server holds, or null when this one is the newest.
     */
    private static AppUpdateInfo query(Context context, String server) throws Exception {
        // The query carries the installed package and versionCode, so the server can judge what is
        // newer.
        String pkg = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(server + "check?pkg=" + pkg + "&vc=" + versionCode).build();
        try (Response response = client.newCall(request).execute()) {
            // 204 means no newer version and yields null without reading a body.
            if (response.code() == 204) {
                return null;
            }
            if (!response.isSuccessful()) {
                // Any other non-2xx status becomes an exception, which checkUpdate turns into the
                // failed toast.
                throw new java.io.IOException("update server: " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            AppUpdateInfo info = UpdateInfoUtils.fromJson(json);
            // An answer for another package or a version not above the installed one counts as
            // none; e.g. installed 40, server 40 gives null, server 41 continues.
            if (!pkg.equals(info.packageName) || info.versionCode <= versionCode) {
                return null;
            }
            // Saved before returning so UpdateOfferActivity can load the same info by package
            // name.
            UpdateInfoUtils.saveUpdateInfo(context, json);
            return info;
        }
    }

    /**
     * Downloads the offered version to files/update/ and keeps it only when its length and MD5
     * are those the server gave.
     */
    public static void download(Context context, final AppUpdateInfo info) {
        final Context app = context.getApplicationContext();
        File dir = new File(app.getFilesDir(), "update");
        dir.mkdirs();
        // One file per package and version, e.g. "com.x-41.apk", so a retry of the same version
        // reuses the name.
        File target = new File(dir, info.packageName + "-" + info.versionCode + ".apk");
        FileDownloader.download(app, info.downloadUrl, target, new FileDownloader.DownloadListener2() {
            @Override
            public int getExpectedLength() {
                // fileSize is narrowed to int for the downloader's length check.
                return (int) info.fileSize;
            }

            @Override
            public boolean verify(String url, File file) {
                // A missing md5 never verifies, and hex case is ignored in the comparison.
                return !TextUtils.isEmpty(info.md5) && info.md5.equalsIgnoreCase(Md5Utils.computeFileMd5(file));
            }

            @Override
            public void onDownloaded(String url, File file) {
                toast(app, R.string.update_downloaded);
            }

            @Override
            public void onFailed(String url) {
                toast(app, R.string.update_download_failed);
            }
        });
    }

    private static void toast(final Context context, final int text) {
        // Posting to the main looper lets callbacks on any thread show a toast.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
