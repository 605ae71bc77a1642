package org.solrirel.searchconfig;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.search.SEInfo;

/**
 * The browser's search configuration: the search engines the address bar and the search panel
 * offer. The list is the setting "sp_key_search_engines" (one "name|url template" a line, %s is
 * the query), or the built-in list when that setting is empty, so runs and tests can point search
 * at this machine.
 */
public class SearchConfig {
    public static final String PREFS_NAME = "search_config";
    public static final String KEY_ENGINES = "sp_key_search_engines";

    public static List<SEInfo> getEngines(Context context) {
        String setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ENGINES, null);
        String[] lines = TextUtils.isEmpty(setting)
                ? context.getResources().getStringArray(R.array.browserhome_search_engines)
                : setting.split("\n");
        List<SEInfo> engines = new ArrayList<>();
        for (String line : lines) {
            int bar = line.indexOf('|');
            if (bar > 0 && line.indexOf("%s", bar) > 0) {
                engines.add(new SEInfo(line.substring(0, bar).trim(), line.substring(bar + 1).trim()));
            }
        }
        return engines;
    }

    public static final class SearchConfigBuilder {
        private final List<String> builderParams = new ArrayList<>();
        private String builderVersion;
        private String builderKey;

        public static SearchConfigBuilder newBuilder() {
            return new SearchConfigBuilder();
        }

        public SearchConfigBuilder setParam(String param) {
            builderParams.add(param);
            return this;
        }

        public SearchConfigBuilder setVersion(String version) {
            builderVersion = version;
            return this;
        }

        public SearchConfigBuilder setKey(String key) {
            builderKey = key;
            return this;
        }

        /**
         * Reads the engine list once, so a broken setting shows up at start in the log rather
         * than at the first search. The caller's identity stays with the builder: nothing is
         * sent anywhere.
         */
        public void init(Context context) {
            android.util.Log.d("SearchConfig", "engines " + getEngines(context.getApplicationContext()).size()
                    + ", version " + builderVersion + ", params " + builderParams.size());
        }
    }
}
