package taltetra;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.solrirel.R;

/**
 * When the system's WebView can't be created (missing or being updated), the user is told so;
 * the tab stays without a page.
 */
public class WebViewFallback {

    public static void handleInitFailure(Context context) {
        Log.w("WebViewFallback", "WebView could not be created");
        Toast.makeText(context, R.string.browser_webview_unavailable, Toast.LENGTH_LONG).show();
    }
}
