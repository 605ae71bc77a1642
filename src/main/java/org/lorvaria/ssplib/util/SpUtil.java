/*
 * Keeps a list of URL strings as one JSON array string in the app's private preferences. Each
 * change reads the whole list, edits it in memory and writes it back. The methods are static
 * synchronized, so within one process one read-modify-write finishes before the next starts.
 */
package org.lorvaria.ssplib.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking URLs whose upload failed, kept until the network is back.
 */
public class SpUtil {

    private static final String KEY = "un_upload_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ssp_sdk_pref", Context.MODE_PRIVATE);
    }

    public static synchronized List<String> getUnUploadUrl(Context context) {
        try {
            // A stored value that is not a valid JSON array yields an empty list, so the next add
            // overwrites it.
            return Util.jsonArray2list(new JSONArray(prefs(context).getString(KEY, "[]")));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static synchronized void addUnUploadUrl(Context context, List<String> urls) {
        List<String> all = getUnUploadUrl(context);
        // Duplicates are kept: adding a URL that is already listed stores it twice.
        all.addAll(urls);
        prefs(context).edit().putString(KEY, new JSONArray(all).toString()).apply();
    }

    public static synchronized void removeUnUploadUrl(Context context, List<String> urls) {
        List<String> all = getUnUploadUrl(context);
        // removeAll drops every copy of each given URL.
        all.removeAll(urls);
        prefs(context).edit().putString(KEY, new JSONArray(all).toString()).apply();
    }
}
