package taltetra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the full browser the overflow menu recommends.
 */
public class BrowserRecommender {
    public static final String BROWSER_PACKAGE = "com.apusapps.browser";

    public static void recommend(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BROWSER_PACKAGE));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + BROWSER_PACKAGE));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no store and no web browser to show it
            }
        }
    }
}
