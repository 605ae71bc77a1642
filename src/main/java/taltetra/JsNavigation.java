/*
 * Exposes goBack to page JavaScript and reposts the call to the main looper, so the BackCallback
 * always runs on the main thread, not on the WebView's binder thread.
 */
package taltetra;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Added to the browser's pages as "back": a page's own back button calls back.goBack().
 */
public class JsNavigation {
    public interface BackCallback {
        void onBack();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BackCallback callback;

    public void setCallback(BackCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void goBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post runs, so one cleared in the meantime is
                // skipped.
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }
}
