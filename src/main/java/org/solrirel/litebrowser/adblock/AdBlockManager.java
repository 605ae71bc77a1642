package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.solrirel.R;

/**
 * The ad-block host file (first copied from the app's own list, later updated from the browser's
 * server), the scripts that hide ads in a page, and the browser's server addresses. The server's
 * address is the system property {@link #SERVER_URL_KEY} (default: this machine); it serves the
 * host list and the privacy texts.
 */
public class AdBlockManager {
    public static final String SERVER_URL_KEY = "browser.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8080/browser/";
    private static final String HOST_FILE = "adblock_hosts.txt";

    private static AdBlockManager instance;
    private static MarkAdScript markAdScript;

    private AdBlockManager() {
    }

    public static synchronized AdBlockManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlockManager();
        }
        return instance;
    }

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getHostListUrl() {
        return getServerUrl() + "adblock/hosts.txt";
    }

    public String getDomesticPrivacyUrl() {
        return getServerUrl() + "privacy/domestic.html";
    }

    public String getGlobalPrivacyUrl() {
        return getServerUrl() + "privacy/global.html";
    }

    static File getHostFile(Context context) {
        return new File(context.getFilesDir(), HOST_FILE);
    }

    /** Whether the host file is there; on first use it is copied from the app's own list. */
    public boolean isHostFileReady(Context context) {
        File file = getHostFile(context);
        if (file.length() > 0) {
            return true;
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.adblock_hosts);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            return false;
        }
        AdBlockHostStore.getInstance(context).reload();
        return true;
    }

    /** Hides the elements the site's rule (a CSS selector list) names, and reports how many. */
    public void applyRules(WebView webView, String rule) {
        webView.loadUrl("javascript:(function(){var n=0;try{var e=document.querySelectorAll("
                + quote(rule) + ");for(var i=0;i<e.length;i++){if(e[i].style.display!='none'){"
                + "e[i].style.display='none';n++;}}}catch(x){}"
                + "if(window.SuperBrowserAdBlock)SuperBrowserAdBlock.onBlocked(location.host,n);})()");
    }

    public static synchronized MarkAdScript getMarkAdScript(Context context) {
        if (markAdScript == null) {
            markAdScript = new MarkAdScript();
        }
        return markAdScript;
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            if (c == '\'' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * The script for "mark ad" on a long-pressed link (type 0) or image (type 1): hides the
     * element with that address nearest to the pressed height y of the page (in pixels).
     */
    public static class MarkAdScript {
        public String createMarkAdScript(String url, int type, int y) {
            String selector = type == 1 ? "img" : "a";
            String attr = type == 1 ? "src" : "href";
            return "javascript:(function(){var e=document.getElementsByTagName('" + selector
                    + "'),u=" + quote(url) + ",b=null,d=1e9;for(var i=0;i<e.length;i++){if(e[i]."
                    + attr + "==u){var t=Math.abs((e[i].getBoundingClientRect().top+window.scrollY)*"
                    + "window.devicePixelRatio-" + y + ");if(t<d){d=t;b=e[i];}}}if(b){b.style.display='none';"
                    + "if(window.SuperBrowserAdBlock)SuperBrowserAdBlock.onBlocked(location.host,1);}})()";
        }
    }
}
