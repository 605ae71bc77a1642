/*
 * Stand-in for the network SDK "zeus" (outside code, not served here): one request task. It
 * POSTs the request's FlatBuffers body to the request's server URL over HttpURLConnection and
 * hands the reply to the decoder. a(g) runs it on a worker thread, b() on the caller's thread.
 */
package org.zeus;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taltetra.BaseDecoder;
import taltetra.BaseRequest;

public class h<T> {
    /** SDK codes in j.a. */
    public static final int CODE_OK = 0;
    public static final int CODE_NETWORK = 1;
    public static final int CODE_DECODE = 2;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final BaseRequest request;
    private final BaseDecoder decoder;

    public h(Context context, BaseRequest request, BaseDecoder decoder) {
        this(context, request, decoder, true);
    }

    public h(Context context, BaseRequest request, BaseDecoder decoder, boolean retry) {
        this.context = context;
        this.request = request;
        this.decoder = decoder;
    }

    public void a(final g<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                j result;
                try {
                    result = exchange();
                } catch (Exception e) {
                    if (callback != null) callback.a(e);
                    return;
                }
                if (callback != null) callback.a(result);
            }
        });
    }

    /** Runs the request on this thread; a failed exchange gives CODE_NETWORK and no reply. */
    public j b() {
        try {
            return exchange();
        } catch (Exception e) {
            j result = new j();
            result.a = CODE_NETWORK;
            return result;
        }
    }

    private j exchange() throws Exception {
        String url = request.getServerUrl();
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no server url");
        }
        byte[] body = request.getBody();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            j result = new j();
            result.b = connection.getResponseCode();
            if (result.b != HttpURLConnection.HTTP_OK) {
                result.a = CODE_NETWORK;
                return result;
            }
            byte[] reply = readAll(connection.getInputStream());
            try {
                result.c = decoder.decode(ByteBuffer.wrap(reply));
                result.a = result.c == null ? CODE_DECODE : CODE_OK;
            } catch (RuntimeException e) {
                result.a = CODE_DECODE;
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
