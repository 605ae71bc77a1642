/*
 * Posts the recorded threats to a configured address and reports success through a listener. It
 * reads upload_url from anti_virus.prop, loads every threat from AbnormalRecordDao and serializes
 * each one with AvInfoJson. It then sends the array as the body of one POST. The network call is
 * made on the calling thread, so a caller on the main thread would block.
 */
package com.albeno.av.lib.db.upload;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.db.AvInfoJson;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import taltetra.ConfigReader;

/**
 * Sends the recorded threats, as a JSON array, to the address configured in anti_virus.prop
 * (upload_url). Without an address nothing is sent and the upload counts as failed.
 */
public class UploadTask {

    public interface Listener {
        void onFinish(boolean success);
    }

    private final Context context;

    public UploadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Runs on the caller's thread. */
    public void upload(Listener listener) {
        boolean success = false;
        // An empty default makes a missing key take the "no address" branch below.
        String address = ConfigReader.getString(context, "anti_virus.prop", "upload_url", "");
        if (address.length() > 0) {
            JSONArray records = new JSONArray();
            for (AvInfo info : new AbnormalRecordDao(context).getAll()) {
                // Each element is the record's JSON text as a string, so the body is an array of
                // strings, not of nested objects.
                records.put(AvInfoJson.toJson(info));
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(records.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only HTTP 200 counts as success. Any other code, or an exception while
                // connecting or writing, reports false.
                success = conn.getResponseCode() == 200;
            } catch (Exception e) {
                success = false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // The listener is called in every path, including when no address is configured.
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
