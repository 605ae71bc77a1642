/*
 * Fetches the host list and swaps it in. startUpdate creates an OkHttp call, stores it in call and
 * runs update on the background executor. update streams the body into a ".tmp" file beside the
 * host file, renames it over the host file, reloads AdBlockHostStore, then stores the time and a
 * bumped version. canUpdate and stop read the tracked call from other threads.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import taltetra.BackgroundExecutor;
import taltetra.SharedPrefs;

/**
 * Downloads the host list from the browser's server ({@link AdBlockManager#getHostListUrl}),
 * replaces the host file with it and records the time and the file's version.
 */
public class AdBlockUpdater {
    private static AdBlockUpdater instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Non-null from startUpdate until that update's background run ends.
     */
    private volatile Call call;

    private AdBlockUpdater(Context context) {
        this.context = context;
    }

    public static synchronized AdBlockUpdater getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdBlockUpdater(context.getApplicationContext());
        }
        return instance;
    }

    /** False while an update runs. */
    public boolean canUpdate() {
        return call == null;
    }

    public void startUpdate() {
        final Call newCall = client.newCall(new Request.Builder().url(AdBlockManager.getHostListUrl()).build());
        call = newCall;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    update(newCall);
                } catch (IOException e) {
                    // the old list stays; the next start tries again
                } finally {
                    // Clears call only if it still holds this call, so an earlier run that
                    // finishes late does not wipe a newer one.
                    if (call == newCall) {
                        call = null;
                    }
                }
            }
        });
    }

    /** Downloads into a temporary file and only then replaces the host file. */
    void update(Call request) throws IOException {
        File target = AdBlockManager.getHostFile(context);
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = request.execute()) {
            // A response outside the 2xx range fails with, for example, "HTTP 404", and the old
            // host file stays.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                sink.writeAll(response.body().source());
            }
        }
        // A cancel that arrives after the body was written still discards the temporary file, and
        // so does a failed rename.
        if (request.isCanceled() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("update stopped");
        }
        AdBlockHostStore.getInstance(context).reload();
        SharedPrefs.putLong(context, "sp_key_last_update_time", System.currentTimeMillis());
        // The version starts at 0, so the first successful update stores 1.
        SharedPrefs.putInt(context, "sp_ad_blocked_host_file_version",
                SharedPrefs.getInt(context, "sp_ad_blocked_host_file_version", 0) + 1);
    }

    public void stop() {
        // Reads the field once, so the call cannot become null between the check and cancel.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
