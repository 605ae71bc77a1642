package com.miralor.update;

import android.content.Context;

import taltetra.BufferedOutput;
import taltetra.HttpCall;
import taltetra.HttpCallback;
import taltetra.HttpClient;
import taltetra.HttpRequest;
import taltetra.HttpResponse;
import taltetra.HttpResponseBody;
import taltetra.IoStreams;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载逻辑
 */
public class FileDownloader implements HttpCallback {

    private final String url;
    private final File targetFile;
    private final DownloadListener2 listener;

    private FileDownloader(String url, File targetFile, DownloadListener2 listener) {
        this.url = url;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    /**
     * Enqueues an asynchronous request; the result is handled later in onResponse on the client's
     * callback thread.
     */
    public static void download(Context context, String url, File targetFile, DownloadListener2 listener) {
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .build();
        HttpClient client = getClient();
        client.newCall(request).enqueue(new FileDownloader(url, targetFile, listener));
    }

    private static HttpClient client;

    /**
     * One client is shared by all downloads. It is built on first use with 10 s connect, 20 s
     * write and 30 s read timeouts, and it follows redirects.
     */
    private static HttpClient getClient() {
        if (client == null) {
            client = new HttpClient.Builder()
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
         * Number of bytes to copy. Zero or less copies the whole body and skips the length check.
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
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) throws IOException {
        if (response.isSuccessful()) {
            // The temp file sits beside the target so it can replace the target by rename in the
            // same directory, and a partial download never overwrites the target.
            File temp = File.createTempFile(targetFile.getName(), ".tmp", targetFile.getParentFile());
            int expectedLength = listener != null ? listener.getExpectedLength() : 0;
            HttpResponseBody body = response.body();
            BufferedOutput sink = IoStreams.buffer(IoStreams.sinkOf(temp));
            // With a positive expected length, exactly that many bytes are read from the body.
            if (expectedLength > 0) {
                sink.write(body.source(), expectedLength);
            } else {
                sink.writeAll(body.source());
            }
            sink.close();
            response.close();
            // On a length mismatch the temp file is deleted without calling the listener.
            if (expectedLength <= 0 || expectedLength == temp.length()) {
                // The target is replaced only when the listener accepts the file. Without a
                // listener, the download is always discarded.
                if (listener != null && listener.verify(url, temp)) {
                    targetFile.delete();
                    temp.renameTo(targetFile);
                    listener.onDownloaded(url, targetFile);
                }
                // After a successful rename the temp path no longer exists, so this only removes a
                // rejected file or one that failed to rename.
                temp.delete();
            } else {
                temp.delete();
            }
        }
    }
}
