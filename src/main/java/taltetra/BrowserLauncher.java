package taltetra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the private browser, on its home page or on a given page.
 */
public class BrowserLauncher {
    private static final String BROWSER_ACTIVITY = "org.solrirel.litebrowser.main.LiteBrowserActivity";

    /** Opens the browser's home page; the extra names where it was opened from. */
    public static void openBrowser(Activity activity, String fromExtra) {
        Intent intent = new Intent().setClassName(activity, BROWSER_ACTIVITY);
        intent.putExtra(fromExtra, true);
        activity.startActivity(intent);
    }

    /** Opens the risk reminder page (the safety broadcast) in the browser. */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent().setClassName(activity, BROWSER_ACTIVITY);
        intent.setData(Uri.parse(url));
        intent.putExtra("IS_SAFETY_BROADCAST", true);
        activity.startActivity(intent);
    }
}
