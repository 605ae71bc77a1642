/*
 * Callbacks from a tab's page to the browser's screen, grouped as home-page state, loading and
 * navigation state, full-screen custom views and video placeholders, page icons, JavaScript
 * dialogs, file choosing, downloads, long presses and the back key. TabManager hands the one
 * listener it was built with to every tab it opens, so every tab reports to the same object.
 * Methods that take a TabController say which tab raised the event; the others carry only the
 * WebView or the request.
 */
package org.solrirel.litebrowser.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What a tab's page tells the browser: implemented by {@link MainUiController}.
 */
public interface PageListener {

    void setHomeShown(TabWebController tab);

    void stopLoadingHome();

    String getHomeUrl();

    /**
     * All three flags come in one call, so the screen updates loading and back/forward state
     * together.
     */
    void updateNavigationState(boolean loading, boolean canGoBack, boolean canGoForward);

    void onPageStarted(TabWebController tab, WebView view, String url, Bitmap favicon);

    void onPageTitleUpdated(TabWebController tab, WebView view, String title, boolean isUrl);

    void onPageFinished(TabWebController tab, WebView view, String url);

    boolean shouldOverrideUrl(WebView view, String url);

    void onProgressChanged(WebView view, int progress);

    /**
     * Pairs with hideCustomView, which takes no tab or view, to end the shown custom view.
     */
    void onShowCustomView(TabWebController tab, View view, int requestedOrientation,
                          WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingView();

    void onIconReceived(TabWebController tab, WebView view, Bitmap icon);

    void onTouchIconUrl(TabWebController tab, WebView view, String url);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

    /**
     * The callback takes the chosen files' URIs as an array.
     */
    void onFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long size);

    boolean onLongPressHit(View view, WebView.HitTestResult result);

    void onBackPressed();
}
