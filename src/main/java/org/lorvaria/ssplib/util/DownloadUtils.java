/*
 * setDownloadListener calls onPending at once, then on a new background thread fires the ad's
 * downloadStart URLs and downloads url into files/ssp/fileName. On success it fires the
 * downloadSuccess URLs and calls onFinish, otherwise onFailed. Tracking calls the upload thread's
 * run directly, so it finishes on that same thread before the next step. onFinish and onFailed
 * arrive on the background thread, and onPause and onInstalled are not called here.
 */
package org.lorvaria.ssplib.util;

import android.content.Context;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.net.TriggerUploadThread;
import org.lorvaria.ssplib.splash.callback.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the APK a download ad points at into the app's files/ssp/ folder and reports the
 * ad's downloadStart / downloadSuccess tracking URLs. Setting the listener starts it.
 */
public class DownloadUtils {

    private final Context context;
    private final String url;
    private final File file;
    private final Adorder adorder;

    public DownloadUtils(Context context, String url, String fileName, Adorder adorder) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.file = new File(new File(this.context.getFilesDir(), "ssp"), fileName);
        this.adorder = adorder;
    }

    public DownloadUtils setDownloadListener(final DownloadListener listener) {
        listener.onPending();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tracking completes before the download begins.
                track(adorder.getDownloadStart());
                if (download()) {
                    track(adorder.getDownloadSuccess());
                    listener.onFinish();
                } else {
                    listener.onFailed();
                }
            }
        }).start();
        return this;
    }

    private void track(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            // run() rather than start() executes the uploads on the current thread, so the caller
            // waits for them.
            new TriggerUploadThread(urls, context).run();
        }
    }

    private boolean download() {
        // The data goes to a .tmp file that is renamed only after the whole stream is read, so
        // name.apk is written as name.apk.tmp and appears under its real name only once complete.
        File temp = new File(file.getPath() + ".tmp");
        try {
            // Its result is ignored; if the folder cannot be made, opening the output stream
            // throws and the catch returns false.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // Success is the rename's result; an HTTP error status makes getInputStream throw,
            // which lands in the catch.
            return temp.renameTo(file);
        } catch (Exception e) {
            // On any failure the partial temp file is deleted and false is returned.
            temp.delete();
            return false;
        }
    }
}
