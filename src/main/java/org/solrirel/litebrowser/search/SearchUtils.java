package org.solrirel.litebrowser.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;

import java.util.List;

import org.solrirel.searchconfig.SearchConfig;

/**
 * The current search engine (chosen in the search panel, kept in the search configuration's
 * preferences) and the search URL for a query.
 */
public class SearchUtils {
    private static final String KEY_CURRENT_ENGINE = "sp_key_current_search_engine";

    public static final String ACTION_SEARCH_BROADCAST = "search_local_broadcast";
    public static final String TYPE_SEARCH_ENGINE = "search_broadcast_type_se";
    /** Request code of the home search bar's speech recognizer. */
    public static final int REQUEST_VOICE_SEARCH = 1048833;

    public static boolean isVoiceSearchSupported(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The engine last chosen, or the first one of the configuration. */
    public static SEInfo getCurrentEngine(Context context) {
        List<SEInfo> engines = SearchConfig.getEngines(context);
        String name = context.getSharedPreferences(SearchConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CURRENT_ENGINE, null);
        for (SEInfo engine : engines) {
            if (engine.name.equals(name)) {
                return engine;
            }
        }
        return engines.isEmpty() ? null : engines.get(0);
    }

    /**
     * Stores the choice and tells the browser's screen, which closes the address bar input.
     */
    public static void setCurrentEngine(Context context, SEInfo engine) {
        context.getSharedPreferences(SearchConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_CURRENT_ENGINE, engine.name).apply();
        Intent intent = new Intent(ACTION_SEARCH_BROADCAST);
        intent.putExtra(ACTION_SEARCH_BROADCAST, TYPE_SEARCH_ENGINE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The current engine's URL for the query, or null when no engine is configured. */
    public static String getSearchUrl(Context context, String query) {
        SEInfo engine = getCurrentEngine(context);
        if (engine == null) {
            return null;
        }
        return engine.url.replace("%s", Uri.encode(query.trim()));
    }
}
