package com.albeno.global.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page in the user's browser.
 */
public class BrowserUtils {
    public static boolean openUrl(Context context, String url) {
        return IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
