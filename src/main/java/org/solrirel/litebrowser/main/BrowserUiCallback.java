/*
 * Sets out what the browser screen must do for the activity lifecycle, the address bar, the home
 * view, page progress, full-screen video and long presses. MainUiController holds one
 * implementation given to attachView and checks it for null before each call. It forwards
 * lifecycle calls and the current tab's page events. From the boolean answers, whether the screen
 * used an event or shows home, it picks its next step.
 */
package org.solrirel.litebrowser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The browser's screen as the activity and {@link MainUiController} drive it: implemented by
 * {@link BrowserMainView}.
 */
public interface BrowserUiCallback {

    void onActivityStart();

    void setPortraitMode(boolean portrait);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    Bitmap getScreenshot();

    /**
     * True when the screen used back itself; on false the controller shows home unless home
     * already shows.
     */
    boolean onBackPressed();

    void onInputTextChanged(String text);

    void onAddressBarFocused(String url);

    void onProgressChanged(int progress);

    void onUrlSubmitted(String url);

    void onAddressBarReset(boolean hasFocus, boolean homepage, boolean readerMode, int readerStyle);

    void onUrlChanged(String url);

    void onShowHomeRequested();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(BrowserTab page, WebView webView, String loadedUrl);

    void shareLink(String url);

    /**
     * Decides the menu variant, whether back goes on to the activity, and whether a website
     * warning is dropped.
     */
    boolean isHomeShowing();

    boolean isAddressBarShadowVisible();

    void requestShowHome();

    void updateHome();

    void showHome();

    String getSuggestionText(Context context, int resId);

    void toggleSearchPanel();

    /**
     * Called after a non-home address is loaded in the current tab.
     */
    void attachTabView();

    void clearAddressBar();

    void setAddressBarText(String text);

    void setAddressBarUrl(String url);

    void onContentTouch(MotionEvent event);

    void dismissAddressBarInput();

    void onFullscreenChanged(boolean fullscreen);

    void rateApp(boolean rate);

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    boolean isCustomViewShowing();

    void hideCustomView();

    View getVideoLoadingView();

    boolean onLongPressHit(View view, WebView.HitTestResult result);

    /**
     * The controller passes 100 with false once a page stops loading.
     */
    void setAddressBarProgress(int progress, boolean firstPageProgress);
}
