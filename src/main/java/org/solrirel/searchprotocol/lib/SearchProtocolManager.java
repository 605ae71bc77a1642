/*
 * Stores the agreement's data-model flags from a SearchProtocolInfo in the private
 * "search_protocol" preferences, through one shared instance built on the application context.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the search agreement's data-model flags in the preferences, one "data_model_N" key each.
 */
public class SearchProtocolManager {
    private static SearchProtocolManager instance;

    private final SharedPreferences prefs;

    private SearchProtocolManager(Context context) {
        prefs = context.getSharedPreferences("search_protocol", Context.MODE_PRIVATE);
    }

    public static synchronized SearchProtocolManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchProtocolManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes flag i under "data_model_i", e.g. {true, false} gives data_model_0=true and
     * data_model_1=false. A null info or null array writes nothing, and keys past the new array's
     * length keep their old values. apply() saves in the background.
     */
    public void init(SearchProtocolInfo info) {
        if (info == null || info.dataModelArray == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < info.dataModelArray.length; i++) {
            editor.putBoolean("data_model_" + i, info.dataModelArray[i]);
        }
        editor.apply();
    }
}
