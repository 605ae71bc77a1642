/*
 * Sits between the tabs and the browser screen. It owns a TabManager created with this controller,
 * turns addresses, intents, activity results and keys into loads in the current tab, and passes
 * the current tab's page events on to the screen given to attachView. Three pieces of state span
 * calls: the controls flag, which blocks keys and the menu until clearTraces sets it again; the
 * pending file-chooser callback; and the website check popup. Each finished http or https page is
 * logged to history and checked off the main thread, and the verdict comes back through a
 * main-thread handler.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import java.io.File;

import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarkHelper;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.widgets.BrowserMenuPopup;
import org.solrirel.litebrowser.widgets.WebsiteCheckPopup;

import com.superman.urlcheck.UrlCheckCallback;
import com.superman.urlcheck.UrlChecker;

import taltetra.BackgroundExecutor;
import taltetra.BrowserUrlCheck;
import taltetra.DensityUtils;
import taltetra.UrlUtils;

/**
 * The browser's controller: owns the tabs, turns what the user asks for (addresses, bookmarks,
 * downloads, going home) into tab actions, and passes what the pages report on to the screen.
 */
public class MainUiController implements BrowserController, PageListener {
    /** Request code of the bookmarks and history screen (BrowserMenuPopup starts it). */
    public static final int REQUEST_BOOKMARK = 1048832;
    /**
     * Matched in onActivityResult to hand the picked files back to fileCallback.
     */
    private static final int REQUEST_FILE_CHOOSER = 1048834;
    private static final String PROMOTED_APP = "com.example.promo";

    private final Activity activity;
    private final TabManager tabManager;
    /**
     * Null until attachView; every use checks it, so screen calls before then are skipped.
     */
    private BrowserUiCallback ui;
    /**
     * While false, onKeyDown swallows every key and showMenu does nothing; clearTraces sets it
     * back to true.
     */
    private boolean controlsEnabled = true;
    /**
     * The page's pending file request, kept from starting the picker until its result and cleared
     * once answered.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Carries website-check verdicts from the background thread to the main thread, where views
     * may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created for the first warning and reused for later ones.
     */
    private WebsiteCheckPopup websiteCheckPopup;

    public MainUiController(Activity activity) {
        this.activity = activity;
        // Given this controller, which implements PageListener, so each tab's page events come
        // back here.
        this.tabManager = new TabManager(activity, this);
    }

    public void attachView(BrowserUiCallback ui) {
        this.ui = ui;
    }

    public BrowserUiCallback getUiCallback() {
        return ui;
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    /**
     * Opens the address the intent carries (its data, or the notification's URL extra); without
     * one the browser opens on its home page.
     */
    public void handleIntent(Intent intent) {
        // The data string wins; the "URL" extra is read only when it is empty. A null intent
        // leaves url null and falls to the home branch.
        String url = intent == null ? null : intent.getDataString();
        if (TextUtils.isEmpty(url) && intent != null) {
            url = intent.getStringExtra("URL");
        }
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        } else if (ui != null && tabManager.getCurrentTab().isHomePage()) {
            ui.requestShowHome();
        }
    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void onResume() {
        // Tabs go first, then the screen; onPause keeps the same order.
        tabManager.onResume();
        if (ui != null) {
            ui.onResume();
        }
    }

    public void onPause() {
        tabManager.onPause();
        if (ui != null) {
            ui.onPause();
        }
    }

    public void onStop() {
        if (ui != null) {
            ui.onStop();
        }
    }

    public void onDestroy() {
        if (ui != null) {
            ui.onDestroy();
        }
        // The screen is torn down before the tabs it shows are destroyed.
        tabManager.destroy();
    }

    /**
     * Back goes back in the page, else leaves the page for home (clearing its traces); on home it
     * is left to the activity. Keys are swallowed while the controls are disabled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True consumes the key, so even back does not reach the activity.
        if (!controlsEnabled) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && ui != null) {
            // The screen gets back first; only when it declines and a page shows does back go
            // home.
            if (ui.onBackPressed()) {
                return true;
            }
            if (!ui.isHomeShowing()) {
                ui.showHome();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu(activity.getWindow().getDecorView());
            return true;
        }
        // Back on home and any other key are not consumed, so the activity's default handling
        // applies.
        return false;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        showMenu(activity.getWindow().getDecorView());
        // False keeps the system options menu from opening; the browser's own popup has already
        // been shown.
        return false;
    }

    /** The overflow menu, for the page or for home. */
    @Override
    public void showMenu(View anchor) {
        if (controlsEnabled) {
            // The last argument tells the popup whether home shows; with no screen attached it
            // assumes home.
            BrowserMenuPopup.getInstance(activity).show(anchor, false, this, ui == null || ui.isHomeShowing());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or missing data open nothing for bookmarks and voice search.
        if (requestCode == REQUEST_BOOKMARK && resultCode == Activity.RESULT_OK && data != null) {
            String url = data.getStringExtra(BookMarkAndHistoryActivity.EXTRA_URL);
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        } else if (requestCode == SearchUtils.REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            java.util.List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // The first recognizer result goes through openUrl, so spoken words become an
                // address or a search.
                openUrl(results.get(0));
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null on a cancel, which the page takes as no file; the callback is
            // then cleared for the next chooser.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /** Loads what the user typed or picked in the current tab: an address, or a search. */
    public void openUrl(String input) {
        // An empty result means nothing usable was typed, and nothing loads.
        String url = UrlUtils.resolveUrl(activity, input);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserTab tab = tabManager.getCurrentTab();
        tab.loadUrl(url);
        // The tab view is attached only for real pages; the home address stays on the home view.
        if (ui != null && !UrlUtils.isHomeUrl(url)) {
            ui.attachTabView();
        }
    }

    public void openUrlInNewTab(String url, boolean newTab) {
        if (newTab) {
            // openUrl loads into whatever tab is current once openTab has run.
            tabManager.openTab();
        }
        openUrl(url);
    }

    public void exitCustomView() {
        if (ui != null) {
            ui.hideCustomView();
        }
    }

    /** Disabled while the shredder runs, so no tap or key starts anything meanwhile. */
    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    /** Hands the file to the system's download manager, into the browser's download folder. */
    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long size) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            // Sends the same user agent the page used.
            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            // Saved in the folder that DownloadListActivity lists.
            request.setDestinationUri(Uri.fromFile(new File(taltetra.FileUtils.getDownloadDir(), fileName)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        } catch (RuntimeException e) {
            DensityUtils.showToast(activity, activity.getString(R.string.cannot_download), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Clears what browsing left: cookies, web storage, form data, history and caches. It is the
     * shredder's last step, so the controls work again.
     */
    public void clearTraces(String packageName) {
        // Set before any clearing, so the controls come back even if a later step throws.
        controlsEnabled = true;
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(activity).clearFormData();
        WebViewDatabase.getInstance(activity).clearHttpAuthUsernamePassword();
        BookmarkHelper.clearHistory(activity);
        // Only the current tab's WebView is cleared of its back list; clearCache(true) also
        // removes cached files on disk.
        WebView webView = tabManager.getCurrentWebView();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        clearDirectory(activity.getCacheDir());
        // getDir returns the app's private "webview" folder, creating it if needed; only its
        // contents go.
        clearDirectory(activity.getDir("webview", Context.MODE_PRIVATE));
    }

    /** Deletes everything inside the directory, keeping the directory itself. */
    public static void clearDirectory(File dir) {
        // listFiles is null for a null argument, a plain file or an unreadable folder, and the
        // method then returns.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first so the folder is empty when delete runs, since File.delete
                // fails on a non-empty folder.
                clearDirectory(file);
            }
            file.delete();
        }
    }

    // BrowserController

    @Override
    public void loadUrl(String url) {
        openUrl(url);
    }

    /** The promoted app's store page: in the store app, else as a page. */
    @Override
    public void openPromotedApp(boolean fromTopSite) {
        // The market: scheme opens the store app; NEW_TASK gives it its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PROMOTED_APP));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for market: links, the same page opens in the current tab.
            openUrl("https://play.google.com/store/apps/details?id=" + PROMOTED_APP);
        }
    }

    @Override
    public void addBookmark(String url, boolean showToast) {
        // Empty addresses and the home page are never bookmarked.
        if (TextUtils.isEmpty(url) || UrlUtils.isHomeUrl(url)) {
            return;
        }
        BrowserTab tab = tabManager.getCurrentTab();
        // The tab's title is used only when the tab shows this very address; otherwise, or when it
        // is empty, the URL becomes the title.
        String title = tab != null && url.equals(tab.getUrl()) ? tab.getTitle() : null;
        BookmarkHelper.addBookmark(activity, TextUtils.isEmpty(title) ? url : title, url);
        if (showToast) {
            DensityUtils.showToast(activity, activity.getString(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void shareUrl(String url) {
        if (ui != null) {
            ui.shareLink(url);
        }
    }

    /** Leaves a page the website check found unsafe: back home, its traces cleared. */
    @Override
    public void closeCurrentPage() {
        if (ui != null) {
            ui.showHome();
        }
    }

    // PageListener

    @Override
    public void setHomeShown(TabWebController tab) {
        if (ui != null) {
            ui.showHome();
        }
    }

    @Override
    public void stopLoadingHome() {
        if (ui != null) {
            ui.dismissAddressBarInput();
        }
    }

    @Override
    public String getHomeUrl() {
        return UrlUtils.HOME_URL;
    }

    @Override
    public void updateNavigationState(boolean loading, boolean canGoBack, boolean canGoForward) {
        // Only the end of loading is passed on: the bar's progress is set to full.
        if (ui != null && !loading) {
            ui.setAddressBarProgress(100, false);
        }
    }

    @Override
    public void onPageStarted(TabWebController tab, WebView view, String url, Bitmap favicon) {
        // Events from background tabs are ignored, so the screen only follows the current tab.
        if (ui != null && tab == tabManager.getCurrentTab()) {
            ui.onPageStarted(view, url, favicon);
            if (!UrlUtils.isHomeUrl(url)) {
                ui.onUrlChanged(url);
            }
        }
    }

    @Override
    public void onPageTitleUpdated(TabWebController tab, WebView view, String title, boolean isUrl) {
    }

    @Override
    public void onPageFinished(TabWebController tab, WebView view, String url) {
        // Every finished non-home page goes to history, in any tab, titled by the tab's title or
        // else the URL.
        if (!UrlUtils.isHomeUrl(url)) {
            BookmarkHelper.addHistory(activity, TextUtils.isEmpty(tab.getTitle()) ? url : tab.getTitle(), url);
        }
        // Only http and https addresses are sent to the check.
        if (URLUtil.isNetworkUrl(url)) {
            checkWebsite(tab, url);
        }
        if (ui != null && tab instanceof BrowserTab && tab == tabManager.getCurrentTab()) {
            ui.onPageFinished((BrowserTab) tab, view, url);
        }
    }

    /**
     * Asks the URL check server about the page; a malicious (2) or fraud (3) verdict for the page
     * still shown warns with the website check popup, whose "close" leaves the page.
     */
    private void checkWebsite(final TabWebController tab, final String url) {
        // The application context keeps the background task from holding the activity.
        final Context app = activity.getApplicationContext();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UrlChecker checker = UrlChecker.getInstance(app);
                // one checker for the app: one URL at a time
                synchronized (checker) {
                    checker.setChecker(new BrowserUrlCheck(app)).setUrl(url)
                        .setLocalCheck(false).check(new UrlCheckCallback() {
                    @Override
                    public void onFailed(String checkedUrl) {
                        // no verdict: no warning
                    }

                    @Override
                    public void onResult(String checkedUrl, final int type, boolean isLocal) {
                        if (type == 2 || type == 3) {
                            // The verdict may arrive off the main thread, so the popup is shown
                            // through mainHandler.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showWebsiteCheck(tab, url, type);
                                }
                            });
                        }
                    }
                    });
                }
            }
        });
    }

    private void showWebsiteCheck(TabWebController tab, String url, int status) {
        // While the check ran the user may have switched tabs, moved to another page or gone home,
        // or the activity may be finishing; any of these drops the warning.
        if (activity.isFinishing() || tab != tabManager.getCurrentTab() || !url.equals(tab.getUrl2())
                || (ui != null && ui.isHomeShowing())) {
            return;
        }
        if (websiteCheckPopup == null) {
            websiteCheckPopup = new WebsiteCheckPopup(activity);
        }
        // Anchored to the address bar view; this controller gets the popup's choice.
        websiteCheckPopup.showForStatus(activity.findViewById(R.id.address_bar), status, this);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // An address without a scheme, such as a relative one, stays in the WebView; false lets
        // the page load it.
        if (scheme == null || URLUtil.isNetworkUrl(url) || "file".equals(scheme) || "data".equals(scheme)
                || "about".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        // mailto:, tel:, market: and app links go to the app that handles them
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no app for it: the page stays
        }
        // True even when no app was found, so the WebView never tries to load these schemes.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (ui != null) {
            ui.onProgressChanged(progress);
        }
    }

    @Override
    public void onShowCustomView(TabWebController tab, View view, int requestedOrientation,
                                 WebChromeClient.CustomViewCallback callback) {
        if (ui != null) {
            ui.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void hideCustomView() {
        exitCustomView();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A blank 1x1 image stands in for WebView's default poster before a video starts.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public View getVideoLoadingView() {
        return ui == null ? null : ui.getVideoLoadingView();
    }

    @Override
    public void onIconReceived(TabWebController tab, WebView view, Bitmap icon) {
    }

    @Override
    public void onTouchIconUrl(TabWebController tab, WebView view, String url) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return showJsDialog(message, result, false);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return showJsDialog(message, result, true);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // False lets the WebView show its own prompt dialog.
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return showJsDialog(message, result, true);
    }

    /**
     * An alert gets only OK; confirm and before-unload also get Cancel. Cancelling by back or
     * outside tap also reaches result.cancel, so the page gets an answer.
     */
    private boolean showJsDialog(String message, final JsResult result, boolean cancelable) {
        if (activity.isFinishing()) {
            // False while finishing leaves the dialog to the WebView.
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        }
        DensityUtils.showDialog(builder.create());
        return true;
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // A new request first answers a still-pending one with null, so the earlier page call is
        // not left waiting.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // No picker app: the page is told no file at once, and the callback is cleared.
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long size) {
        // Downloads only while external storage is mounted; otherwise a toast.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            startDownload(url, userAgent, contentDisposition, mimeType, size);
        } else {
            DensityUtils.showToast(activity, activity.getString(R.string.cannot_download), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onLongPressHit(View view, WebView.HitTestResult result) {
        return ui != null && ui.onLongPressHit(view, result);
    }

    @Override
    public void onBackPressed() {
        // Same rule as back in onKeyDown, without the controls check or the fallback to the
        // activity.
        if (ui != null && !ui.onBackPressed() && !ui.isHomeShowing()) {
            ui.showHome();
        }
    }
}
