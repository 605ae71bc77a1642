package taltetra;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

import org.solrirel.litebrowser.search.SearchUtils;

/**
 * The browser's address rules: what the user typed as a URL or a search, the home page, and a
 * page's site.
 */
public class UrlUtils {
    /** The blank page the home view sits on. */
    public static final String HOME_URL = "file:///android_asset/blank.html";

    /**
     * An address with a scheme stays as it is, a host (with or without port and path) gets
     * "http://", anything else is searched for with the current search engine.
     */
    public static String resolveUrl(Context context, String input) {
        if (input == null || input.trim().isEmpty()) {
            return null;
        }
        String text = input.trim();
        if (text.matches("(?i)^(https?|file|about|data|javascript|content|ftp):.*")) {
            return text;
        }
        if (!text.contains(" ")) {
            String host = text.split("[/?#]", 2)[0];
            String bareHost = host.replaceFirst(":\\d+$", "");
            if (Patterns.DOMAIN_NAME.matcher(bareHost).matches() && bareHost.indexOf('.') > 0
                    || bareHost.equalsIgnoreCase("localhost")) {
                return "http://" + text;
            }
        }
        return SearchUtils.getSearchUrl(context, text);
    }

    public static boolean isHomeUrl(String url) {
        return TextUtils.isEmpty(url) || HOME_URL.equals(url);
    }

    /** The page's site: its host, lower case, without "www.". */
    public static String getShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = url.contains("://") ? Uri.parse(url).getHost() : url.split("[/:?#]", 2)[0];
        return normalizeHost(host);
    }

    public static String normalizeHost(String host) {
        if (host == null) {
            return "";
        }
        host = host.toLowerCase(Locale.US);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String getDomain(String url) {
        return getShortUrl(url);
    }
}
