package org.solrirel.litebrowser.adblock;

import android.content.Context;

/**
 * Looks up the element rule of a site (or of the domain it belongs to) once its page has loaded.
 */
public class AdBlockChecker {
    private static AdBlockChecker instance;

    private final Context context;

    public interface AdBlockCallback {
        /** The site's rule, or null when it has none. */
        void onResult(String rule);
    }

    private AdBlockChecker(Context context) {
        this.context = context;
    }

    public static synchronized AdBlockChecker getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdBlockChecker(context.getApplicationContext());
        }
        return instance;
    }

    public void check(String host, AdBlockCallback callback) {
        String rule = null;
        for (String h = host; rule == null && h.indexOf('.') > 0; h = h.substring(h.indexOf('.') + 1)) {
            rule = AdBlockHostStore.getInstance(context).getRule(h);
        }
        callback.onResult(rule);
    }
}
