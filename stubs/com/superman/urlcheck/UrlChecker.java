/*
 * Stand-in for the URL-reputation SDK (com.superman.urlcheck; outside code, not served here):
 * sends one URL to the checker's server and reports the server's verdict. check() runs on the
 * caller's thread. The server answers a FlatBuffers table { type:int; }. The stand-in holds no
 * local list, so every answer comes from the server (isLocal is false).
 */
package com.superman.urlcheck;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UrlChecker {
    private static UrlChecker instance;
    private BaseUrlChecker checker;
    private String url;
    private boolean localCheck;

    public static synchronized UrlChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UrlChecker();
        }
        return instance;
    }

    public UrlChecker setChecker(BaseUrlChecker checker) {
        this.checker = checker;
        return this;
    }

    public UrlChecker setUrl(String url) {
        this.url = url;
        return this;
    }

    public UrlChecker setLocalCheck(boolean localCheck) {
        this.localCheck = localCheck;
        return this;
    }

    public void check(UrlCheckCallback callback) {
        String target = url;
        BaseUrlChecker c = checker;
        int type;
        try {
            c.url = target;
            FlatBufferBuilder writer = new FlatBufferBuilder();
            if (!c.onCheckResult(writer)) {
                callback.onFailed(target);
                return;
            }
            type = post(c.getServerUrl(), writer.sizedByteArray());
        } catch (Exception e) {
            callback.onFailed(target);
            return;
        }
        callback.onResult(target, type, false);
    }

    private static int post(String serverUrl, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        if (conn.getResponseCode() != 200) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        ByteBuffer bb = ByteBuffer.wrap(buf.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return new Verdict(bb).type();
    }

    private static final class Verdict extends Table {
        Verdict(ByteBuffer bb) {
            __reset(bb.getInt(bb.position()) + bb.position(), bb);
        }

        int type() {
            int o = __offset(4);
            return o != 0 ? bb.getInt(o + bb_pos) : 0;
        }
    }
}
