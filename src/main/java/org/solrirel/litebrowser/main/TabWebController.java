/*
 * Ties one browser tab's WebView to the rest of the app: it builds and configures the view, drives
 * navigation, and tracks the page's URL, title, icon and load state in a PageState. Events from
 * WebView come in through a WebViewClient, a WebChromeClient, a download listener and a long-click
 * listener, and most of them are forwarded to a single PageListener. Ad blocking runs along two
 * paths: each intercepted request may be refused, and a per-page rule check runs when loading
 * finishes. Blocked requests are tallied in a counter shared across threads and reported on the
 * main thread. Accepted SSL exceptions are held in a static list, so every controller in the
 * process sees them.
 */
package org.solrirel.litebrowser.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import taltetra.BrowserSettings;
import taltetra.DensityUtils;
import taltetra.AdBlockPrefs;
import taltetra.FacebookBridge;
import taltetra.JsNavigation;
import taltetra.RiskReminderBridge;
import taltetra.SharedPrefs;
import taltetra.UrlUtils;
import taltetra.WebViewFallback;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;
import org.solrirel.litebrowser.adblock.AdBlockChecker;
import org.solrirel.litebrowser.adblock.AdBlockEngine;
import org.solrirel.litebrowser.adblock.AdBlockEngineImpl;
import org.solrirel.litebrowser.adblock.AdBlockManager;
import org.solrirel.litebrowser.adblock.AdBlockMatcher;
import org.solrirel.litebrowser.adblock.BlockRecord;
import org.solrirel.litebrowser.dialog.SslWarningDialog;

/**
 * One instance serves one WebView. If creating the WebView fails, webView stays null, and every
 * public method that touches it checks for null first.
 */
public class TabWebController {
    private LiteBrowserWebView webView;
    protected PageState pageState;
    /**
     * Last progress reported by the chrome client, with negative values raised to 0.
     */
    private int progress;
    /**
     * Set to true by loadUrl and onPageStarted, and set back to false the first time
     * onPageFinished runs for that load.
     */
    private boolean loading;
    /**
     * Set to true by onReceivedError for any error other than the unsupported-scheme code. Any new
     * navigation, back, forward or reload clears it.
     */
    private boolean loadFailed;
    // Back-forward index at which goBack() was last performed
    private int lastBackIndex;
    private Context context;
    private PageListener listener;
    /**
     * At most one SSL warning is tracked at a time. Pausing or destroying the tab dismisses it and
     * clears this field.
     */
    private SslWarningDialog sslDialog;
    private long lastEventTime;
    // Hash codes of hosts whose SSL errors the user chose to accept
    public static List<Integer> sslAllowedHosts;

    /**
     * Step order matters here. The client and listener fields are initialized before this body
     * runs, so createWebView can attach them, and configureWebSettings needs the view that
     * createWebView made.
     */
    public TabWebController(Context context) {
        this.loading = false;
        this.loadFailed = false;
        this.lastBackIndex = -1;
        this.sslDialog = null;
        this.lastEventTime = -1L;
        this.context = context;
        this.createWebView(context);
        this.configureWebSettings();
        this.pageState = new PageState(context);
    }

    /**
     * Turns off geolocation and form-data saving, then applies speed mode. It does nothing when
     * the WebView or its settings are null.
     */
    private void configureWebSettings() {
        if (this.webView != null) {
            WebSettings webSettings = this.webView.getSettings();
            if (webSettings == null) {
                return;
            }

            webSettings.setGeolocationEnabled(false);
            webSettings.setSaveFormData(false);
            // Password saving is switched off only below API 18, because setSavePassword is
            // deprecated from that level on.
            if (Build.VERSION.SDK_INT < 18) {
                webSettings.setSavePassword(false);
            }
            this.applySpeedMode();
        }
    }

    /** Speed mode: while it is on, pages load without their network images. */
    public void applySpeedMode() {
        if (this.webView != null) {
            this.webView.getSettings().setBlockNetworkImage(BrowserSettings.getInstance(this.context).isSpeedModeEnabled());
        }
    }

    public LiteBrowserWebView getWebView() {
        return this.webView;
    }

    /**
     * On success, the view fills its parent, has all four handlers attached, stores geolocation
     * data in an app-private directory, allows mixed content in compatibility mode on Lollipop and
     * above, and has its ad-block and JS bridges installed.
     */
    private void createWebView(Context context) {
        try {
            this.webView = new LiteBrowserWebView(context);
        } catch (Throwable e) {
            // After the fallback handler runs, webView stays null and setup ends, so neither the
            // ad blocker nor the JS bridges are created.
            WebViewFallback.handleInitFailure(context);
            return;
        }

        // -1 is MATCH_PARENT, so the view fills the tab's FrameLayout in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        this.webView.setLayoutParams(params);
        this.webView.setWebViewClient(this.pageClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setDownloadListener(this.downloadListener);
        this.webView.setOnLongClickListener(this.longClickListener);

        WebSettings webSettings = this.webView.getSettings();
        String geolocationDatabasePath = this.context.getDir("geolocation", 0).getPath();
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both initializers call addJavascriptInterface, so they run only after the view has been
        // created.
        this.initAdBlock();
        this.initJsBridges();
    }

    /**
     * The local blank page is never loaded into the WebView. It only tells the listener to show
     * home. Any other URL becomes both the original and current URL in pageState, clears the icon
     * and the back marker, and starts loading. The listener must already be set before this is
     * called.
     */
    public void loadUrl(String url) {
        this.loadFailed = false;

        // On API 16 only, the URL is passed through UrlUtils.resolveUrl before use.
        if (Build.VERSION.SDK_INT == 16) {
            url = UrlUtils.resolveUrl(this.context, url);
        }

        if (this.webView != null) {
            if (url.equals("file:///android_asset/blank.html")) {
                this.listener.setHomeShown(this);
            } else {
                this.listener.stopLoadingHome();
                this.pageState.originalUrl = url;
                this.pageState.url = url;
                // A new navigation starts a new history path, so the repeated-back detection in
                // goBack starts over.
                this.lastBackIndex = -1;
                this.pageState.icon = null;
                this.webView.loadUrl(url);
                this.loading = true;
                // Records, once and permanently, that at least one real site has been loaded.
                if (!SharedPrefs.getBoolean(this.context, "sp_key_go_to_website", false)) {
                    SharedPrefs.putBoolean(this.context, "sp_key_go_to_website", true);
                }
            }
        }
    }

    public void onResume() {
        if (this.webView != null) {
            this.webView.onResume();
            // the browser's settings screen may have changed speed mode meanwhile
            this.applySpeedMode();
        }
    }

    /**
     * The SSL dialog is dismissed before the view is paused, so no dialog is left on screen for a
     * tab that is in the background.
     */
    public void onPause() {
        if (this.webView != null) {
            DensityUtils.dismissDialog(this.sslDialog);
            this.sslDialog = null;
            this.webView.onPause();
        }
    }

    /**
     * The ad-block engine is released even when the WebView was never created.
     */
    public void destroy() {
        if (this.webView != null) {
            DensityUtils.dismissDialog(this.sslDialog);
            this.sslDialog = null;
            this.webView.destroyWebView();
            this.webView = null;
        }

        if (this.adBlocker != null) {
            this.adBlocker.release();
        }
    }

    /**
     * Stores the finished URL, with null replaced by "". Home pages get the localized home title
     * in place of whatever title the WebView reported.
     */
    private void updateUrlState(WebView view, String url) {
        pageState.url = url;
        if (pageState.url == null) {
            pageState.url = "";
        }

        if (isHomePage()) {
            pageState.title = context.getString(R.string.home_page_title);
        }
    }

    /**
     * Returns true when this controller performed a back step. It returns false when the caller
     * should handle back itself: there is no view or no history, the step would land on
     * back_blank.html from home, or the history holds two entries and the current one is the
     * listener's home URL. If the same history index is reached on two back presses in a row, the
     * step is taken as having bounced, and an untitled previous entry is skipped.
     */
    public boolean goBack() {
        this.loadFailed = false;
        if (this.webView == null) {
            return false;
        } else {
            // Loading stops first, so that canGoBack and the history list reflect a settled state.
            this.webView.stopLoading();
            if (this.webView != null && this.webView.canGoBack()) {
                try {
                    WebBackForwardList list = this.webView.copyBackForwardList();
                    int currentIndex = list.getCurrentIndex();
                    // The only entry it refuses is back_blank.html when the current page is home;
                    // see canNavigateBackTo.
                    boolean canGoBack = this.canNavigateBackTo(currentIndex);
                    if (!canGoBack) {
                        return false;
                    }

                    // With only two entries and the home URL showing, one step back would leave a
                    // page with nothing useful behind it, so the caller handles the key instead.
                    if (list.getSize() == 2 && this.listener != null
                            && !TextUtils.isEmpty(this.listener.getHomeUrl())
                            && this.webView.getUrl().equals(this.listener.getHomeUrl())) {
                        return false;
                    }

                    // First press at this index: go back one step and remember the index. For
                    // example, at index 2 with a marker of -1, goBack runs and the marker becomes
                    // 2.
                    if (currentIndex != this.lastBackIndex) {
                        this.webView.goBack();
                        this.lastBackIndex = currentIndex;
                        if (this.listener != null) {
                            this.listener.updateNavigationState(this.loading, this.webView.canGoBack(), true);
                        }

                        return true;
                    }

                    // Second press at the same index, for example at 2 again with a marker of 2.
                    // This usually means the previous entry sent the page forward again. If entry
                    // 1 has no title and is not blank.html, the controller jumps two steps to
                    // entry 0, or returns false when it cannot.
                    if (currentIndex > 0) {
                        int index = currentIndex - 1;
                        if (list.getItemAtIndex(index) != null && list.getItemAtIndex(index).getTitle() == null && !list.getItemAtIndex(index).getUrl().equals("file:///android_asset/blank.html")) {
                            if (this.webView.canGoBackOrForward(-2)) {
                                this.webView.goBackOrForward(-2);
                                if (this.listener != null) {
                                    this.listener.updateNavigationState(this.loading, this.webView.canGoBack(), true);
                                }

                                return true;
                            }

                            return false;
                        }
                    }

                    // The index repeated but the previous entry looks like a normal page, so a
                    // plain single step is taken.
                    this.webView.goBack();
                    if (this.listener != null) {
                        this.listener.updateNavigationState(this.loading, this.webView.canGoBack(), true);
                    }

                    return true;
                } catch (Exception e) {
                    this.webView.goBack();
                    if (this.listener != null) {
                        this.listener.updateNavigationState(this.loading, this.webView.canGoBack(), true);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public void goForward() {
        this.loadFailed = false;
        if (this.webView != null && this.webView.canGoForward()) {
            this.webView.goForward();
        }
    }

    public void reload() {
        this.loadFailed = false;
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.reload();
        }
    }

    public void stopLoading() {
        if (this.webView != null) {
            this.webView.stopLoading();
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean canGoBack() {
        return this.webView != null && this.webView.canGoBack();
    }

    public boolean canGoForward() {
        return this.webView != null && this.webView.canGoForward();
    }

    /**
     * Returns the URL tracked in pageState, not webView.getUrl(). It starts as blank.html and is
     * updated on load, page start and page finish.
     */
    public String getUrl2() {
        return this.pageState.url;
    }

    public String getTitle() {
        return this.pageState.title;
    }

    public void setPrivateMode(boolean is) {
        this.pageState.incognito = is;
    }

    public boolean hasLoadFailed() {
        return this.loadFailed;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Home detection uses the tracked URL, so it gives the right answer even before the WebView
     * has committed a navigation.
     */
    public boolean isHomePage() {
        String url = this.getUrl2();
        return UrlUtils.isHomeUrl(url);
    }

    public void setUrl(String url) {
        this.pageState.url = url;
    }

    /**
     * Must stay a field initializer. The constructor's createWebView reads it, and field
     * initializers run before the constructor body.
     */
    private PageClient pageClient = new PageClient();

    private AdBlockEngine adBlocker;
    /**
     * Number of requests blocked on the current page. It is written from WebView's
     * request-intercept threads and from the engine callback, so every change to it takes the
     * controller's monitor. It is zeroed at page start and whenever a report is posted.
     */
    private int blockedCount;

    /**
     * Updates pageState and loading, forwards navigation events to the listener, and runs the
     * ad-block request filter and the per-page rule check.
     */
    private class PageClient extends WebViewClient {
        private PageClient() {
        }

        /**
         * Empty URLs are ignored. Otherwise the page counts as loading, the favicon is stored, and
         * the listener is notified. Until the real title arrives, the title is either the home
         * title or the short form of the URL.
         */
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            loading = true;
            pageState.update(url, favicon);
            if (listener != null) {
                listener.updateNavigationState(true, canGoBack(), canGoForward());
                listener.onPageStarted(TabWebController.this, view, url, favicon);
            }

            if (isHomePage()) {
                pageState.title = TabWebController.this.context.getString(R.string.home_page_title);
            } else {
                if (listener != null) {
                    listener.onPageTitleUpdated(TabWebController.this, view, url, true);
                }
                pageState.title = UrlUtils.getShortUrl(url);
            }

            // A new page starts its blocked tally at zero, under the same lock as the
            // request-intercept threads use.
            synchronized (TabWebController.this) {
                blockedCount = 0;
            }
            // Request matching uses the short form of this page URL as its context, until the next
            // page starts.
            currentUrl = UrlUtils.getShortUrl(url);
        }

        /**
         * The loading guard makes repeated finish callbacks for one load do the work only once.
         * The next onPageStarted or loadUrl arms it again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!TabWebController.this.loading) {
                return;
            }

            loading = false;
            TabWebController.this.updateUrlState(view, url);

            if (listener != null) {
                listener.onPageFinished(TabWebController.this, view, url);
            }

            // The rule check runs after the listener has been told, and only once per finished
            // load because of the guard above.
            checkAdBlock(url);
        }

        // AdBlock
        private void checkAdBlock(final String url) {
            // Does nothing when ad blocking is off or the finished URL has no host. Otherwise it
            // asks the checker for a rule for the normalized host, and the answer arrives through
            // the callback.
            AdBlockPrefs prefs = AdBlockPrefs.getInstance(context);
            if (!prefs.isEnabled()) {
                return;
            }

            final String realUrl = UrlUtils.normalizeHost(Uri.parse(url).getHost());
            if (TextUtils.isEmpty(realUrl)) {
                return;
            }

            AdBlockChecker.AdBlockCallback callback = new AdBlockChecker.AdBlockCallback() {
                    @Override
                    public void onResult(String rule) {
                        // A rule is injected only if the page is still finished and the view still
                        // exists. When a rule is injected, the tally is not reported at this
                        // point. In every other case, including a null or empty rule, the count
                        // gathered so far is reported.
                        if (!loading && webView != null && rule != null && !rule.isEmpty()) {
                            AdBlockManager.getInstance(context).applyRules(webView, rule);
                        } else {
                            reportBlockedCount(realUrl);
                        }
                    }
            };

            AdBlockChecker.getInstance(context).check(realUrl, callback);
        }

        /**
         * Without a listener, WebView handles every URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadFailed = false;
            if (listener != null) {
                return listener.shouldOverrideUrl(view, url);
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME. A link with an unknown scheme does
            // not mark the page as failed.
            if (errorCode != -10) {
                loadFailed = true;
            }
        }

        /**
         * When history reaches back_blank.html, loadUrl is given blank.html. That call does not
         * load anything; it tells the listener to show home.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (!TextUtils.isEmpty(url) && url.equals("file:///android_asset/back_blank.html")) {
                loadUrl("file:///android_asset/blank.html");
            }
        }

        /**
         * A host the user has already accepted goes ahead silently. Otherwise any pending warning
         * is cancelled, which also cancels that warning's own request, and a new dialog asks the
         * user to proceed or cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (sslAllowedHosts == null) {
                sslAllowedHosts = new ArrayList<>();
            }
            // The key is the hash of the short form of the failing URL. Every URL that has the
            // same short form shares one decision.
            final int key = UrlUtils.getShortUrl(error.getUrl()).hashCode();
            if (sslAllowedHosts.contains(key)) {
                handler.proceed();
            } else {
                // Cancelling the old dialog runs its cancel listener, which answers the older
                // handler with cancel.
                if (sslDialog != null) {
                    sslDialog.cancel();
                }
                sslDialog = SslWarningDialog.create(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                        // The host is remembered only when the user chooses to proceed. The list
                        // lives for the process and is shared by every tab.
                        sslAllowedHosts.add(key);
                        DensityUtils.dismissDialog(sslDialog);
                        sslDialog = null;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        DensityUtils.dismissDialog(sslDialog);
                        sslDialog = null;
                    }
                });
                sslDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                        // The identity check stops a late cancel from an older dialog from
                        // clearing the reference to the newer one.
                        if (sslDialog == dialog) {
                            sslDialog = null;
                        }
                    }
                });

                DensityUtils.showDialog(sslDialog);
            }
        }

        /**
         * On API 21 and above, only the request's host is checked. If it matches, WebView receives
         * an empty text body in place of the resource.
         */
        @Override
        @SuppressLint("NewApi") public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (this.shouldBlockRequest(request.getUrl().getHost())) {
                // Returning an empty response, not null, is what prevents the network fetch.
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * The older overload checks the whole request URL, not only the host as the overload above
         * does.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (this.shouldBlockRequest(url)) {
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        /**
         * Returns false right away when blocking is off. Each match increments the page tally
         * under the controller's lock, because WebView calls these intercept methods off the main
         * thread.
         */
        private boolean shouldBlockRequest(String url) {
            if (!AdBlockPrefs.getInstance(context).isEnabled()) {
                return false;
            } else {
                boolean blocked = AdBlockMatcher.getInstance(context).shouldBlock(url, currentUrl);
                if (blocked) {
                    synchronized (TabWebController.this) {
                        ++blockedCount;
                    }
                }

                return blocked;
            }
        }
    }

    /**
     * Most callbacks here are forwarded to the listener. The custom-view, video, JS-dialog and
     * file-chooser callbacks call the listener without a null check, so they rely on one having
     * been set.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The stored progress and the value passed to the listener are never negative.
            if (newProgress < 0) {
                newProgress = 0;
            }

            progress = newProgress;
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            pageState.title = title;
            if (!TextUtils.isEmpty(title) && listener != null) {
                listener.onPageTitleUpdated(TabWebController.this, view, title, false);
            }

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The older overload passes 0 as the requested orientation to the three-argument
            // version.
            this.onShowCustomView(view, 0, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            listener.onShowCustomView(TabWebController.this, view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            listener.hideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return listener.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return listener.getVideoLoadingView();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            pageState.icon = icon;
            if (listener != null && icon != null) {
                listener.onIconReceived(TabWebController.this, view, icon);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (callback != null) {
                callback.invoke(origin, true, true);
            }
        }

        // Only precomposed touch icons reach the listener, and they are reported against this
        // controller's own webView.
        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (precomposed && webView != null) {
                listener.onTouchIconUrl(TabWebController.this, webView, url);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return listener.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return listener.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return listener.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return listener.onJsBeforeUnload(view, url, message, result);
        }

        // Returning true tells WebView that the app owns filePathCallback. The listener must
        // eventually call it, with null when nothing is chosen.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            listener.onFileChooser(filePathCallback, fileChooserParams);
            return true;
        }

        // Every web permission request, such as camera or microphone, is denied without asking the
        // user.
        @Override
        @SuppressLint("Override")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            if (request != null) {
                request.deny();
            }
        }
    };

    /**
     * Downloads are never handled here. When there is no listener, the request is dropped.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long size) {
            if (listener != null) {
                listener.onDownloadRequested(url, userAgent, contentDisposition, mimeType, size);
            }
        }
    };

    /**
     * Returns the listener's answer for the hit under the finger. It returns false when there is
     * no listener, the view is not a WebView, or there is no hit result.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view != null && view instanceof WebView && listener != null) {
                WebView.HitTestResult result = ((WebView)view).getHitTestResult();
                if (result == null) {
                    return false;
                } else {
                    return listener.onLongPressHit(view, result);
                }
            } else {
                return false;
            }
        }
    };

    /**
     * The engine is exposed to page scripts as a JavaScript interface. Its blocked callback adds
     * any positive count to the page tally, then reports the tally for the normalized host.
     */
    private void initAdBlock() {
        if (this.webView != null) {
            this.adBlocker = new AdBlockEngineImpl(this.context);
            this.adBlocker.setListener(new AdBlockEngine.AdBlockEngineListener() {
                @Override
                public void onBlocked(final String url, int count) {
                    if (count > 0) {
                        synchronized (TabWebController.this) {
                            TabWebController.this.blockedCount += count;
                        }
                    }

                    String realUrl = UrlUtils.normalizeHost(url);
                    TabWebController.this.reportBlockedCount(realUrl);
                }
            });
            // This must run before the first page loads. Objects added later become visible to
            // scripts only after the next load.
            this.webView.addJavascriptInterface(this.adBlocker, "SuperBrowserAdBlock");
        }
    }

    /**
     * Creates three script-facing bridges. The back bridge sends page-triggered back requests to
     * the listener's onBackPressed.
     */
    private void initJsBridges() {
        this.backBridge = new JsNavigation();
        this.backBridge.setCallback(new JsNavigation.BackCallback() {
            @Override
            public void onBack() {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });
        this.countBridge = new RiskReminderBridge();
        this.funcBridge = new FacebookBridge();

        if (this.webView != null) {
            this.webView.addJavascriptInterface(this.backBridge, "back");
            this.webView.addJavascriptInterface(this.countBridge, "count");
            this.webView.addJavascriptInterface(this.funcBridge, "func");
        }
    }


    /**
     * Short form of the page URL set at page start. Request matching reads it as the page context.
     */
    private String currentUrl;
    /**
     * The real work is posted to the main thread, because the toast and the stored total need it
     * and callers can run on other threads. The posted task reads the tally and zeroes it in one
     * step, so two overlapping reports count each block only once.
     */
    private void reportBlockedCount(String host) {
        AdBlockPrefs prefs = AdBlockPrefs.getInstance(this.context);
        if (prefs.isEnabled() && this.blockedCount != 0) {
            BlockRecord record = new BlockRecord();
            record.url = host;
            if (record.url != null) {
                record.urlHash = record.url.hashCode();
                record.count = this.blockedCount;
            }
        }

        // The count is read inside the posted task, not at call time, so blocks that land between
        // the call and the run are included.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int count;
                // Swapping under the lock means increments that arrive after this point go into
                // the next report.
                synchronized (TabWebController.this) {
                    count = TabWebController.this.blockedCount;
                    TabWebController.this.blockedCount = 0;
                }
                AdBlockPrefs prefs = AdBlockPrefs.getInstance(TabWebController.this.context);
                if (prefs.isEnabled() && count != 0) {
                    long total = prefs.getBlockedTotal();
                    prefs.setBlockedTotal(TabWebController.this.context, total + (long) count);
                }

                // The toast depends only on its own setting and a nonzero count. It casts the
                // context to Activity, so the controller must be built with an Activity context.
                if (prefs.isToastEnabled() && count != 0) {
                    DensityUtils.showToast((Activity)TabWebController.this.context, String.format(context.getString(R.string.blocked_toast), count), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * Returns false only when the current page is home and the previous history entry is
     * back_blank.html. Otherwise the back step may go ahead.
     */
    private boolean canNavigateBackTo(int currentIndex) {
        WebBackForwardList webBackForwardList = this.webView.copyBackForwardList();
        int backIndex = currentIndex - 1;
        // At index 0 there is no previous entry to inspect, so the step is allowed and WebView's
        // own canGoBack decides.
        if (backIndex < 0) {
            return true;
        } else {
            String url = webBackForwardList.getItemAtIndex(backIndex).getUrl();
            // For example, on the home page with entry currentIndex-1 set to back_blank.html, all
            // three parts are false and the method returns false.
            return !this.isHomePage() || TextUtils.isEmpty(url) || !url.equals("file:///android_asset/back_blank.html");
        }
    }

    private JsNavigation backBridge;
    private RiskReminderBridge countBridge;
    private FacebookBridge funcBridge;

    /**
     * Per-tab page data, read and written directly by the controller. The tracked URL starts on
     * the local blank page.
     */
    protected static class PageState {
        String title = null;
        String url = "file:///android_asset/blank.html";
        /**
         * Initialized from url when the object is created, so both start as the blank page.
         */
        String originalUrl = url;
        Bitmap icon;
        boolean incognito;

        PageState(Context context) {
        }

        void update(String url, Bitmap icon) {
            this.url = url;
            this.icon = icon;
        }
    }
}
