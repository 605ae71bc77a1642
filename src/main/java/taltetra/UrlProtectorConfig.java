package taltetra;

import java.util.HashMap;
import java.util.Map;

/**
 * The browsers whose address bar the URL protector reads: package name to the view id entry of
 * the address bar.
 */
public class UrlProtectorConfig {
    private final Map<String, String> browserOptions = new HashMap<String, String>();

    public UrlProtectorConfig() {
        browserOptions.put("com.android.chrome", "url_bar");
        browserOptions.put("com.chrome.beta", "url_bar");
        browserOptions.put("com.microsoft.emmx", "url_bar");
        browserOptions.put("com.brave.browser", "url_bar");
        browserOptions.put("org.mozilla.firefox", "mozac_browser_toolbar_url_view");
        browserOptions.put("com.sec.android.app.sbrowser", "location_bar_edit_text");
        browserOptions.put("com.opera.browser", "url_field");
    }

    public Map<String, String> getBrowserOptions() {
        return browserOptions;
    }
}
