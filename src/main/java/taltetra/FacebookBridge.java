package taltetra;

import android.webkit.JavascriptInterface;

/**
 * Added to the browser's pages as "func": a page asks with func.isAppInstalled(package) whether
 * an app (such as Facebook's) is there to open its link in.
 */
public class FacebookBridge {
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        android.content.Context context = AppContextHolder.getContext();
        return context != null && com.albeno.global.utils.PackageUtils.isInstalled(context, packageName);
    }
}
