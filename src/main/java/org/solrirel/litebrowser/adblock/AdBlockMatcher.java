package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import taltetra.UrlUtils;

/**
 * Decides whether a page's request goes to a listed host (or a sub-domain of one). The page's
 * own site is never blocked, so a listed site the user opens still loads.
 */
public class AdBlockMatcher {
    private static AdBlockMatcher instance;

    private final Context context;

    private AdBlockMatcher(Context context) {
        this.context = context;
    }

    public static synchronized AdBlockMatcher getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdBlockMatcher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param urlOrHost     the request's URL or host
     * @param pageShortUrl  the page's site ({@link UrlUtils#getShortUrl})
     */
    public boolean shouldBlock(String urlOrHost, String pageShortUrl) {
        if (TextUtils.isEmpty(urlOrHost)) {
            return false;
        }
        String host = urlOrHost.contains("://") ? Uri.parse(urlOrHost).getHost() : urlOrHost;
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        if (host.equals(pageShortUrl) || UrlUtils.getShortUrl(host).equals(pageShortUrl)) {
            return false;
        }
        for (String h = host; h.indexOf('.') > 0; h = h.substring(h.indexOf('.') + 1)) {
            if (AdBlockHostStore.getInstance(context).contains(h)) {
                return true;
            }
        }
        return false;
    }
}
