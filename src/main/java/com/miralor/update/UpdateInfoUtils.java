package com.miralor.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.albeno.security.pro.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 更新信息的读取与保存: the last update info the server gave for each package, kept as its JSON
 * in the preferences file update_info_pref under the package name.
 */
public class UpdateInfoUtils {

    private static final String PREF_NAME = "update_info_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored info of the package, or null when the server never offered one.
     */
    public static AppUpdateInfo getUpdateInfo(Context context, String packageName) {
        String json = prefs(context).getString(packageName, null);
        if (json == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveUpdateInfo(Context context, JSONObject json) {
        prefs(context).edit().putString(json.optString("packageName"), json.toString()).apply();
    }

    /**
     * Reads the server's answer; packageName, versionCode and downloadUrl are required.
     */
    public static AppUpdateInfo fromJson(JSONObject o) throws JSONException {
        return new AppUpdateInfo(o.getString("packageName"), o.optString("versionName"), o.getInt("versionCode"),
                o.optString("title"), o.optString("description"), o.getString("downloadUrl"),
                o.optLong("fileSize"), o.optString("md5"), o.optString("iconUrl"), o.optInt("updateType"),
                o.optString("channel"), o.optInt("priority"), o.optInt("minVersion"), o.optInt("maxVersion"),
                o.optLong("startTime"), o.optLong("endTime"), o.optBoolean("showNotification"),
                o.optBoolean("forceUpdate"), o.optString("extraInfo"), o.optString("signature"));
    }

    /**
     * MD5 of package, version and file MD5: one version of one file gives one checksum.
     */
    public static String getChecksum(AppUpdateInfo info) {
        String text = info.packageName + "|" + info.versionCode + "|" + info.md5;
        return Md5Utils.computeMd5(text.getBytes(StandardCharsets.UTF_8));
    }
}
