/*
 * Builds an ad request for one slot id. getServerUrl reads the server address from a JVM system
 * property each time it is called. getBody builds a JSON object with the slot, package name, SDK
 * version, OS name and release, and device model, adds ua and location only when available, and
 * returns it as UTF-8 bytes.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lorvaria.ssplib.BuildConfig;
import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.util.Util;

import java.nio.charset.StandardCharsets;

import taltetra.BaseRequest;

/**
 * The ad request for one slot (pid), posted as JSON to the ad server whose address is the system
 * property ssp.server.url.
 */
public class SspPost extends BaseRequest {

    public static final String SERVER_URL_KEY = "ssp.server.url";

    private final String pid;

    public SspPost(Context context, String pid) {
        super(context, "ssp");
        this.pid = pid;
    }

    @Override
    public String getServerUrl() {
        // null when the property has not been set.
        return System.getProperty(SERVER_URL_KEY);
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("pids", new JSONArray().put(pid));
            body.put("pkg", i().getPackageName());
            body.put("sdkVersion", BuildConfig.VERSION_NAME);
            body.put("os", "android");
            body.put("osVersion", Build.VERSION.RELEASE);
            body.put("model", Build.MODEL);
            SspSdk sdk = SspSdk.getInstance();
            // ua is added only when SspSdk has an instance.
            if (sdk != null) {
                body.put("ua", sdk.getAu());
            }
            // lat and lon are added together only when Util.latitude is not NaN.
            if (!Double.isNaN(Util.latitude)) {
                body.put("lat", Util.latitude).put("lon", Util.longitude);
            }
        } catch (JSONException e) {
            // only non-finite numbers throw, and NaN is left out above
        }
        // Serialized even when a put threw, so the body holds whatever was added before that.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
