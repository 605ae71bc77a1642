/*
 * Downloads a URL into a file on OkHttp's callback threads and reports the result to a
 * DownloadListener2. download() enqueues a GET on one shared client and uses a new FileDownloader
 * as that call's callback, holding the URL, target and listener. The body is written to a temp
 * file beside the target and checked against the listener's expected length and verify(). Only
 * then is it moved over the target, and every other outcome ends in onFailed.
 */
package com.miralor.update;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载逻辑
 */
public class FileDownloader implements Callback {

    private final String url;
    private final File targetFile;
    private final DownloadListener2 listener;

    private FileDownloader(String url, File targetFile, DownloadListener2 listener) {
        this.url = url;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    public static void download(Context context, String url, File targetFile, DownloadListener2 listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = getClient();
        client.newCall(request).enqueue(new FileDownloader(url, targetFile, listener));
    }

    /**
     * getClient builds this on first use, and every later download reuses it.
     */
    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
        }
        return client;
    }

    public interface DownloadListener2 {
        /**
         * A positive value limits the write to exactly that many bytes and requires the file to
         * reach that length. Zero or less accepts a body of any length.
         */
        int getExpectedLength();

        /**
         * 校验文件完整性
         *
         * @param file 目标下载文件
         * @return true校验通过
         */
        boolean verify(String url, File file);

        /**
         * 文件下载成功
         */
        void onDownloaded(String url, File file);

        /**
         * 下载失败: no answer, an error status, a short body or a file that failed verify()
         */
        void onFailed(String url);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            listener.onFailed(url);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // downloaded becomes true only after the rename and onDownloaded. The finally block reads
        // it to decide whether to report a failure, which also covers an unsuccessful HTTP status.
        File temp = null;
        boolean downloaded = false;
        try {
        if (response.isSuccessful()) {
            // Creating the temp file in the target's own directory keeps the later renameTo within
            // one directory.
            temp = File.createTempFile(targetFile.getName(), ".tmp", targetFile.getParentFile());
            int expectedLength = listener != null ? listener.getExpectedLength() : 0;
            ResponseBody body = response.body();
            BufferedSink sink = Okio.buffer(Okio.sink(temp));
            try {
            // write(source, n) throws EOFException if the body ends before n bytes, and the catch
            // turns that into onFailed. With an expected 1000, an 800-byte body fails, while a
            // 1200-byte body is cut to 1000 and passes the length check.
            if (expectedLength > 0) {
                sink.write(body.source(), expectedLength);
            } else {
                sink.writeAll(body.source());
            }
            } finally {
                sink.close();
            }
            // On a length mismatch the temp file is deleted and the listener told of the failure.
            if (expectedLength <= 0 || expectedLength == temp.length()) {
                // The target is replaced only after the listener's verify accepts the temp file.
                // If verify returns false, nothing is renamed and onFailed follows.
                if (listener != null && listener.verify(url, temp)) {
                    targetFile.delete();
                    temp.renameTo(targetFile);
                    downloaded = true;
                    listener.onDownloaded(url, targetFile);
                }
                temp.delete();
            } else {
                temp.delete();
            }
        }
        } catch (IOException e) {
            // a body shorter than the expected length, or a write error: reported below
        } finally {
            response.close();
            if (temp != null) {
                temp.delete();
            }
            if (!downloaded && listener != null) {
                listener.onFailed(url);
            }
        }
    }
}
