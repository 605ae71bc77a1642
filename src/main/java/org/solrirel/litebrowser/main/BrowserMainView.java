/*
 * Builds and drives the main screen of a lightweight WebView browser: the constructor inflates the
 * layout into the activity's content frame, finds the address bar, home view, suggestion list, tab
 * container and overlays, and starts search setup on a background executor. The other methods
 * answer BrowserUiCallback events from the controller and tabs, such as page start and finish,
 * progress, URL and focus changes and back presses. They switch between the home view and a web
 * page, whose address bar slides away during vertical scrolls through a GestureDetector fed by
 * onContentTouch. A long press opens a popup menu; its choices come back through onClick, which
 * reads the shared currentUrl and longPressType fields. Leaving home arms shredPending, so the
 * next showHome plays a paper-shredding animation that ends in resetToHome, which closes all tabs
 * and clears traces, while full-screen video sits in a black container on the window decor between
 * onShowCustomView and hideCustomView.
 */
package org.solrirel.litebrowser.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import taltetra.BackgroundExecutor;
import taltetra.EventTrackerHolder;
import taltetra.SdkState;
import taltetra.BroadcastDispatcher;
import taltetra.ListenerRegistry;
import taltetra.SearchBroadcastManager;
import taltetra.SharedPrefs;
import taltetra.SettingsManager;
import taltetra.StoragePermissionChecker;
import taltetra.ClipboardUtils;
import taltetra.FileUtils;
import taltetra.DensityUtils;
import taltetra.EventReporter;

import java.io.File;

import org.solrirel.R;
import org.solrirel.launcher.snsshare.ShareImageHelper;
import org.solrirel.launcher.snsshare.SnsShareDialogActivity;
import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;
import org.solrirel.litebrowser.adblock.AdBlockManager;
import org.solrirel.litebrowser.homepage.HomeView;
import org.solrirel.litebrowser.search.SearchPanel;
import org.solrirel.litebrowser.widgets.BrowserMenuPopup;
import org.solrirel.litebrowser.widgets.BrowserProgressBar;
import org.solrirel.litebrowser.widgets.CustomToast;
import org.solrirel.litebrowser.widgets.ShreddedPaperView;
import org.solrirel.litebrowser.widgets.addressbar.AddressSuggestionView;
import org.solrirel.litebrowser.widgets.addressbar.BrowserAddressBar;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.widgets.CircleImageView;
import org.solrirel.widgets.NetworkLinkErrorView;

/**
 * The Handler below is created by a field initializer, so it binds to the looper of the thread
 * that constructs this object, and messages 10, 11 and 12 are handled on that thread.
 */
public class BrowserMainView implements View.OnClickListener, View.OnTouchListener, BrowserUiCallback {

    /**
     * Shared by onShowCustomView for two steps: adding the video view into its container and
     * adding that container to the window decor.
     */
    protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Created on the first toggleSearchPanel call and kept for later toggles.
     */
    private SearchPanel searchPanel = null;



    private Context appContext;
    private Activity activity;

    private TabManager tabManager;

    private LinearLayout normalPageView;
    private FrameLayout suggestionLayout;
    private FrameLayout tabContainer;
    private NetworkLinkErrorView networkErrorView;
    private View networkWhiteBackground;

    private AddressSuggestionView suggestionView;
    private HomeView homeView;
    private BrowserAddressBar addressBar;
    private View addressBarStatusBarBg;
    private View addressBarShadow;
    private BrowserProgressBar progressBar;
    private CircleImageView clearButton;
    /**
     * Whether the clear button rests in place (true) or is slid down by clearButtonOffset (false);
     * onScroll flips it and onPageStarted sets it back to true.
     */
    private boolean clearButtonShown = true;
    private View tipsView;
    private FrameLayout.LayoutParams normalPageParams;

    private MainUiController mainUiController;

    /**
     * Re-read from preferences in every onResume, with true when the key is absent;
     * onInputTextChanged does nothing while it is false.
     */
    private boolean supportInputSuggestion;
    /**
     * Set by onFling so that the ACTION_UP snap in onContentTouch is skipped once, because the
     * fling already started its own animation.
     */
    private boolean skipAddressBarSnap = false;
    /**
     * Guards the pre-draw listener so the page view is made taller only on the first pass.
     */
    private boolean addressBarHeightAdjusted = false;

    private Animator showClearButtonAnimator;
    private Animator hideClearButtonAnimator;
    /**
     * Pixel distance the clear button slides down when hidden, converted from 79 dp in the
     * constructor.
     */
    private int clearButtonOffset;
    private FrameLayout mainContent;

    /**
     * The first blank-page load keeps its WebView history; each later one clears it in
     * onPageFinished.
     */
    private boolean firstBlankPage = true;
    /**
     * True from onPageStarted to onPageFinished; while it is true, closing the suggestion list
     * leaves the address bar shadows as they are.
     */
    private boolean pageLoading = false;

    private PopupWindow popupWindow;
    private CustomToast toast;
    /**
     * Link or image URL from the last long press; every menu action in onClick works on this
     * value.
     */
    private String currentUrl;
    private GestureDetector gestureDetector;

    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Filled by message 10 with the link behind a long-pressed image and cleared at the start of
     * each long press.
     */
    private String pendingUrl;
    /**
     * 0 when the link menu was built, 1 for the image menu; handed to the mark-ad script.
     */
    private int longPressType;
    /**
     * Last touch point on the web view, recorded by onTouch; touchY plus the scroll offset gives
     * the page position for mark-ad.
     */
    private int touchX;
    private int touchY;
    /**
     * Orientation requested before a video went full screen; hideCustomView restores it.
     */
    private int savedOrientation;
    private View loadingView;
    /**
     * Dimming layer shown behind the long-press popup and hidden again by the popup's dismiss
     * listener.
     */
    private View blackForeground;

    private RelativeLayout shreddedPaperLayout;
    private ImageView verticalShredImage;
    private ShreddedPaperView shreddedPaperView;
    /**
     * Screen size in pixels, set in the constructor and in setPortraitMode; it sizes the shredder
     * layer and decides when shredding starts.
     */
    private int screenHeight;
    private int screenWidth;
    private ObjectAnimator shredTranslateAnimator;
    private ObjectAnimator verticalShredAnimator;
    private ObjectAnimator shredFadeAnimator;
    private AnimatorSet shredAnimatorSet;
    /**
     * Set by leaveHomePage; while true, showHome plays the shred animation instead of showing
     * home, and the end of the translate animation clears it.
     */
    private boolean shredPending = false;
    /**
     * True from construction until the first leaveHomePage call.
     */
    private boolean startupPending = false;
    /**
     * While true, updateHomeState skips the go-home toast; message 11 sets it, and onBackPressed
     * and resetToHome clear it.
     */
    private boolean homeToastSuppressed = false;
    /**
     * Wall-clock time at which home was last shown; 0 means it has not been shown, and
     * leaveHomePage then reports no duration.
     */
    private long homeShownTimeMillis = 0;

    /**
     * Collects delayed or asynchronous work: 10 carries the href answer to requestFocusNodeHref,
     * 11 is the delayed home update from onShowHomeRequested, and 12 is the debounced progress
     * reset from setAddressBarProgress.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10:
                    // WebView.requestFocusNodeHref puts the link under the "url" key of the
                    // message data.
                    pendingUrl = msg.getData().getString("url");
                    break;

                case 11:
                    // Set before the update so that the home view appears through this path
                    // without the toast.
                    homeToastSuppressed = true;
                    updateHomeState(true);
                    break;
                case 12:
                    // Passes false so that the call goes to the branch that really sets the bar
                    // progress, here to 1.
                    setAddressBarProgress(1, false);
                    break;
                default:

                    break;
            }
        }
    };


    /**
     * The activity must already have a window, because the layout is inflated into its content
     * frame and every view field below is looked up from that inflated tree.
     */
    public BrowserMainView(Activity activity, MainUiController mainUiController) {
        startupPending = true;
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.mainUiController = mainUiController;
        this.tabManager = this.mainUiController.getTabManager();

        // Search configuration and protocol setup run off the calling thread and read the current
        // SdkState values.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                org.solrirel.searchconfig.SearchConfig.SearchConfigBuilder.newBuilder().setParam(SdkState.userId).setParam(SdkState.channel).setVersion(SdkState.appVersion).setKey(SdkState.appKey).init(appContext);
                SearchProtocolInfo info = new SearchProtocolInfo();
                info.dataModelArray = new boolean[]{true, true, false};
                org.solrirel.searchprotocol.lib.SearchProtocolManager.getInstance(appContext).init(info);
            }
        });

        // The receiver field is declared further down, but field initializers run before the
        // constructor body, so it is already set here; onDestroy unregisters it.
        registerSearchReceiver();

        FrameLayout liteBrowserContent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with the content frame as parent attaches the layout to it, so the
        // findViewById calls that follow search the new views.
        LayoutInflater.from(activity).inflate(R.layout.activity_lite_browser, liteBrowserContent);

        normalPageView = (LinearLayout) liteBrowserContent.findViewById(R.id.normal_page_view);
        networkErrorView = (NetworkLinkErrorView) liteBrowserContent.findViewById(R.id.network_error);
        // Refresh reloads the current tab and does nothing when there is no tab.
        networkErrorView.setRefreshBtnClickListener(new NetworkLinkErrorView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                BrowserTab page = tabManager.getCurrentTab();
                if (page != null) {
                    page.reload();
                }
            }
        });
        networkWhiteBackground = liteBrowserContent.findViewById(R.id.network_white_background);
        addressBarStatusBarBg = liteBrowserContent.findViewById(R.id.bg_view_address_bar_statusbar);
        addressBarShadow = liteBrowserContent.findViewById(R.id.bg_view_address_bar_statusbar_shadow);
        suggestionLayout = (FrameLayout) normalPageView.findViewById(R.id.fl_normal_page_view_suggestion_layout);
        addressBar = (BrowserAddressBar) normalPageView.findViewById(R.id.address_bar);
        addressBar.setMainUiController(this.mainUiController);
        progressBar = (BrowserProgressBar) normalPageView.findViewById(R.id.browser_progress_bar);
        tabContainer = (FrameLayout) normalPageView.findViewById(R.id.tab_container);
        clearButton = (CircleImageView) liteBrowserContent.findViewById(R.id.circle_view_main_clear);
        tipsView = liteBrowserContent.findViewById(R.id.tips);
        clearButton.setOnClickListener(this);
        homeView = (HomeView) liteBrowserContent.findViewById(R.id.homepage_view);
        homeView.setController(this.mainUiController);
        blackForeground = liteBrowserContent.findViewById(R.id.black_foreground);
        blackForeground.setOnClickListener(this);
        suggestionView = (AddressSuggestionView) liteBrowserContent.findViewById(R.id.suggestion_view);
        suggestionView.setMainUiController(this.mainUiController);
        // The same task manager starts again in onActivityStart and stops in onStop.
        org.solrirel.litebrowser.main.CleanTaskManager.getInstance(appContext).start();

        if (DensityUtils.isTranslucentStatusBar(activity)) {
            DensityUtils.setTranslucentStatusBar(activity, true);
        }

        clearButtonOffset = DensityUtils.dpToPx(activity, 79.0F);

        setupGestureDetector();
        if (homeView != null) {
            homeView.stopTopSites();
        }

        // On the first pre-draw the page view grows by the address bar height, so that when it is
        // translated up by that height its bottom still reaches the screen edge; for example, a
        // 1000 px view with a 150 px dimension becomes 1150 px. Returning true lets the draw
        // continue.
        normalPageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!addressBarHeightAdjusted) {
                    normalPageParams = (FrameLayout.LayoutParams)normalPageView.getLayoutParams();
                    normalPageParams.height = (int) (normalPageView.getHeight() + appContext.getResources().getDimension(R.dimen.address_bar_height));
                    normalPageView.setLayoutParams(normalPageParams);
                    addressBarHeightAdjusted = true;
                }
                return true;
            }
        });

        // Below KITKAT this stays 0, so the main content gets no top margin and both status-bar
        // views are zero high.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = SettingsManager.getInstance(activity).getStatusBarHeight();
        }
        // Pushes the main content below the status bar and sizes the background and shadow views
        // to fill the strip behind it.
        mainContent = (FrameLayout) liteBrowserContent.findViewById(R.id.main_content);
        FrameLayout.LayoutParams mainContentLayoutParams = (FrameLayout.LayoutParams) mainContent.getLayoutParams();
        mainContentLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        mainContent.setLayoutParams(mainContentLayoutParams);

        FrameLayout.LayoutParams addressBarStatusBarBgParam = (FrameLayout.LayoutParams) addressBarStatusBarBg.getLayoutParams();
        addressBarStatusBarBgParam.height = statusBarHeight;
        addressBarStatusBarBg.setLayoutParams(addressBarStatusBarBgParam);

        FrameLayout.LayoutParams addressBarShadowBaParam = (FrameLayout.LayoutParams) addressBarShadow.getLayoutParams();
        addressBarShadowBaParam.height = statusBarHeight;
        addressBarShadow.setLayoutParams(addressBarShadowBaParam);

        shreddedPaperLayout = (RelativeLayout) liteBrowserContent.findViewById(R.id.rl_shredded_paper);
        verticalShredImage = (ImageView) liteBrowserContent.findViewById(R.id.iv_vertical_shredded_paper);
        shreddedPaperView = (ShreddedPaperView) liteBrowserContent.findViewById(R.id.shredded_paper_view);

        // The shredder layer is 1.7 screen heights tall and starts 1.2 screen heights down, below
        // the visible area; on a 2000 px screen it is 3400 px tall with a 2400 px top margin.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int)(1.7 * screenHeight));
        params.topMargin = (int) (1.2 * screenHeight);
        shreddedPaperLayout.setLayoutParams(params);
        // A click listener makes the layer clickable, so it takes touches while it is on screen
        // and the views under it do not get them.
        shreddedPaperLayout.setOnClickListener(BrowserMainView.this);
    }

    private void registerSearchReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_local_broadcast");
        // Registered on the application context, not the activity; only this app sends it.
        if (Build.VERSION.SDK_INT >= 33) {
            // The RECEIVER_NOT_EXPORTED constant exists from API 33; older releases use the
            // two-argument overload.
            appContext.getApplicationContext().registerReceiver(searchBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.getApplicationContext().registerReceiver(searchBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        // Resumes the home view, focuses its search bar and rebuilds the menu popup for this
        // activity each time the activity resumes.
        if (homeView != null) {
            homeView.onResume();
            homeView.focusSearchBar();
        }
        homeView.stopTopSites();

        // Reads the input-suggestion switch again so that a change made in settings applies on
        // return.
        supportInputSuggestion = SharedPrefs.getBoolean(appContext,
                "sp_key_support_input_suggestion", true);

        BrowserMenuPopup.recreate(activity);
    }

    @Override
    public void onPause() {
        // Closes transient UI: full-screen video, the search panel with the address text reset,
        // and any long-press popup, whose dismiss listener also hides the dim layer.
        if (isCustomViewShowing()) {
            hideCustomView();
        }

        if (homeView != null) {
            homeView.onPause();
        }

        if((searchPanel != null) && searchPanel.isShowing()){
            searchPanel.dismiss();
            addressBar.refresh("");
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this must run once
        // per instance.
        appContext.getApplicationContext().unregisterReceiver(searchBroadcastReceiver);
    }

    @Override
    public void onActivityStart() {
        // onStop stopped it; the browser is in front again.
        org.solrirel.litebrowser.main.CleanTaskManager.getInstance(appContext).start();
    }

    @Override
    public void setPortraitMode(boolean portrait) {
        // The shredder layer is sized from the screen, so it is sized again for the new one and
        // its animators are built anew.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int)(1.7 * screenHeight));
        params.topMargin = (int) (1.2 * screenHeight);
        shreddedPaperLayout.setLayoutParams(params);
        shredTranslateAnimator = null;
    }

    @Override
    public void onStop(){
        // Stops the background cleaner started in the constructor and onActivityStart, releases
        // the suggestion view and halts the progress animation.
        org.solrirel.litebrowser.main.CleanTaskManager.getInstance(appContext).stop();
        if (suggestionView != null) {
            suggestionView.release();
        }
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public Bitmap getScreenshot() {
        return null;
    }

    /**
     * Back presses are handled in this order: a full-screen video, then an open suggestion list,
     * then the tab's history; false means nothing here used the press.
     */
    @Override
    public boolean onBackPressed() {
        homeToastSuppressed = false;
        if (customView != null) {
            mainUiController.exitCustomView();
            return true;
        } else if (suggestionView.getVisibility() == View.VISIBLE) {
            addressBar.clearInputFocus();
            updateHomeState(true);
            // Records the back-press cancel of the suggestion list as an event.
            EventReporter.report("ter_cancel", "ter_cancel_back");
            return true;
        }
        BrowserTab page = tabManager.getCurrentTab();
        if (page != null) {
            return page.goBack();
        }
        return false;
    }

    @Override
    public void onInputTextChanged(String text) {
        if (supportInputSuggestion && suggestionView != null) {
            // Empty input first clears old suggestions and then asks for the suggestions of an
            // empty query.
            if (TextUtils.isEmpty(text)) {
                suggestionView.clear();
            }
            suggestionView.showSuggestions(text);
        }
    }

    /**
     * Closes an open suggestion list, hides the top bar while home is visible, and always drops
     * input focus from the address bar.
     */
    @Override
    public void onAddressBarFocused(String url) {
        if (isSuggestionVisible()) {
            setSuggestionVisible(View.GONE);
            suggestionView.clear();
            if (homeView.getVisibility() == View.VISIBLE) {
                homeView.setEditing(false);
                setTopBarVisibility(View.GONE);
            }
        }
        if (addressBar != null) {
            addressBar.clearInputFocus();
        }
    }

    /**
     * The bar stays hidden while home is visible; otherwise 100 or more hides it and smaller
     * values show it, so 40 shows the bar at 40.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
            progressBar.setProgressBarVisible(false);
            return;
        }
        if (progressBar != null) {
            if (progress >= 100) {
                progressBar.setProgressBarVisible(false);
            } else {
                progressBar.setProgressBarVisible(true);
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onUrlSubmitted(String url) {
        // Opens the suggestion panel with an empty query and puts the URL into the bar, passing
        // true where onUrlChanged passes false.
        showSuggestionPanel();
        if (suggestionView != null) {
            suggestionView.showSuggestions("");
        }

        if (addressBar != null) {
            BrowserTab page = tabManager.getCurrentTab();
            if (page != null) {
                addressBar.setUrl(url, true, page.isHomePage());
            }
        }
    }

    @Override
    public void onAddressBarReset(boolean hasFocus, boolean homepage, boolean readerMode, int readerStyle) {
        // The arguments are not read; the reset always brings the address bar fully back into
        // view.
        resetAddressBarTranslation();
    }

    @Override
    public void onUrlChanged(String url) {
        // URL updates are ignored while the suggestion list is open, so typed text is not
        // overwritten.
        if (addressBar != null && !isSuggestionVisible()) {
            BrowserTab page = tabManager.getCurrentTab();
            if (page != null) {
                addressBar.setUrl(url, false, page.isHomePage());
            }
            dismissAddressBarInput();
        }
    }

    @Override
    public void onShowHomeRequested() {
        addressBar.clearInputFocus();
        // Drops input focus now and applies the home state 200 ms later through message 11, which
        // also suppresses the toast.
        messageHandler.sendEmptyMessageDelayed(11, 200);
    }

    /**
     * Shows the suggestion list with the top bar, hides the clear button, stores false for the
     * clean-traces tip so it stays hidden, and slides the bar back into view.
     */
    private void showSuggestionPanel() {
        if (!isSuggestionVisible()) {
            setSuggestionVisible(View.VISIBLE);
            setTopBarVisibility(View.VISIBLE);
        }
        clearButton.setVisibility(View.GONE);
        SharedPrefs.putBoolean(appContext, "sp_key_should_clean_traces_show", false);
        setClearButtonVisible(false);
        resetAddressBarTranslation();
    }

    /**
     * Closes the suggestion list and then matches the address bar, home view and clear button to
     * the current tab; with no current tab only the suggestion list changes.
     */
    private void updateHomeState(boolean immediate) {
        if (isSuggestionVisible()) {
            setSuggestionVisible(View.GONE);
            suggestionView.clear();
            if (homeView.getVisibility() == View.VISIBLE) {
                setTopBarVisibility(View.GONE);
                homeView.setEditing(false);
            }
        }
        if (addressBar != null) {
            BrowserTab page = tabManager.getCurrentTab();
            if (page != null) {
                String url = page.getDisplayUrl();
                addressBar.setUrl(url, false, page.isHomePage());
                if (page.isHomePage()) {
                    homeView.setVisibility(View.VISIBLE);
                    homeShownTimeMillis = System.currentTimeMillis();
                    setAddressBarVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    SharedPrefs.putBoolean(appContext, "sp_key_should_clean_traces_show", false);
                    setClearButtonVisible(false);
                    homeView.onShown();
                    if (!homeToastSuppressed) {
                        showToast(appContext, appContext.getString(R.string.toast_circle_image_go_homepage), Toast.LENGTH_SHORT);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // On a web page the tip returns to its stored state, which is true when the
                    // key is absent.
                    setClearButtonVisible(SharedPrefs.getBoolean(appContext, "sp_key_should_clean_traces_show", true));
                    setAddressBarVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView aView, String url, Bitmap favicon) {
        setNetworkErrorVisible(false);
        // before loading content
        if (addressBar != null) {
            addressBar.onPageLoadStarted();
        }
        // The blank asset page stands for home: starting it shows home, and because leaveHomePage
        // set shredPending, that showHome plays the shred animation. Any other URL leaves home and
        // shows the loading bar.
        if ("file:///android_asset/blank.html".equals(url)) {
            // When blank page starts loading, we don't want to
            // show the loading indicator at the beginning
            if (progressBar != null) {
                progressBar.setProgressBarVisible(false);
            }
            showHome();
            setAddressBarShadowVisible(true);
        } else {
            leaveHomePage();
            dismissAddressBarInput();
            if (progressBar != null) {
                progressBar.setProgressBarVisible(true);
                progressBar.setLoading(true);
            }
            setAddressBarShadowVisible(false);
        }
        // A new page starts with the clear button treated as resting in place, which matches the
        // position showClearButton gives it.
        clearButtonShown = true;
        pageLoading = true;
    }

    /**
     * One CustomToast is created on first use with that call's duration; later calls only change
     * its message, so their duration argument is not applied.
     */
    private void showToast(Context context, CharSequence message, int duration) {
        if (toast == null) {
            toast = new CustomToast(context, duration);
        }
        toast.setMessage(message);
    }

    @Override
    public void onPageFinished(BrowserTab page, WebView webView, String loadedUrl) {
        // The error view and its white backing follow the tab's network-error flag on every
        // finish.
        if (page.hasNetworkError()) {
            setNetworkErrorVisible(true);
            networkWhiteBackground.setVisibility(View.VISIBLE);
        } else {
            setNetworkErrorVisible(false);
            networkWhiteBackground.setVisibility(View.GONE);
        }
        dismissAddressBarInput();
        setAddressBarShadowVisible(true);
        pageLoading = false;
        // The first finish of the blank page keeps history; each later one clears the WebView back
        // list so that it restarts at the blank page.
        if ("file:///android_asset/blank.html".equals(loadedUrl)) {
            if (!firstBlankPage) {
                if (webView != null) {
                    webView.clearHistory();
                }
            } else {
                firstBlankPage = false;
            }
        }
    }

    /**
     * Picks the share content: a given URL is shared as a link, with no URL the home page is
     * shared with its thumbnail image when there is one, and otherwise the current page URL is
     * used; with no current tab nothing is shared even when a URL is given.
     */
    @Override
    public void shareLink(String url){
        final BrowserTab page = tabManager.getCurrentTab();
        if (page == null) {
            return;
        }
        Intent intent = new Intent(activity, SnsShareDialogActivity.class);
        intent.putExtra("extra_sns_subject", activity.getString(R.string.share_title));
        Uri uri = null;
         if(url != null && !url.isEmpty()){
            intent.putExtra("extra_from", 1);
            intent.putExtra("extra_sns_message",
                    activity.getString(R.string.share_longclick_url, url));
             intent.putExtra("extra_web_url", url);
        } else if(page.isHomePage()){
            intent.putExtra("extra_from", 0);
            intent.putExtra("extra_sns_message",
                        activity.getString(R.string.share_content_homepage));
            if (homeView != null && homeView.getThumbnail() != null) {
                uri = ShareImageHelper.createShareUri(appContext, homeView.getThumbnail());
            }
        } else {
            intent.putExtra("extra_from", 1);
            intent.putExtra("extra_sns_message",
                    activity.getString(R.string.share_longclick_url, page.getUrl()));
            intent.putExtra("extra_web_url", page.getUrl());
        }
        startShareIntent(intent, uri);
    }

    /**
     * With no home view this reports true.
     */
    @Override
    public boolean isHomeShowing() {
        if (homeView != null) {
            return homeView.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public boolean isAddressBarShadowVisible() {
        return addressBarShadow.getVisibility() == View.VISIBLE;
    }

    @Override
    public void requestShowHome() {
        onShowHomeRequested();
    }

    @Override
    public void updateHome() {
        if (homeView != null) {
            homeView.update();
        }
    }

    /**
     * While shredPending is set, controls are disabled and the shred animation plays in place of
     * the rest; home then appears through resetToHome when the animation ends.
     */
    @Override
    public void showHome() {
        if (shredPending) {
            if (mainUiController != null) {
                mainUiController.setControlsEnabled(false);
            }
            playShredAnimation();
            return;
        }
        if (homeView != null) {
            homeView.focusSearchBar();
        }
        // With the suggestion list open only the search bar focus changes.
        if (isSuggestionVisible()) {
            return;
        }
        // Runs only when home was hidden, so the shown time and onShown are not renewed by
        // repeated calls.
        if (homeView != null && homeView.getVisibility() != View.VISIBLE) {
            homeView.setVisibility(View.VISIBLE);
            homeShownTimeMillis = System.currentTimeMillis();
            homeView.onShown();
            setAddressBarVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            SharedPrefs.putBoolean(appContext, "sp_key_should_clean_traces_show", false);
            setClearButtonVisible(false);
        }
        if (addressBar != null) {
            dismissAddressBarInput();
            addressBar.setUrl("", false, true);
        }
        if (tabManager != null) {
            BrowserTab page = tabManager.getCurrentTab();
            if (page != null) {
                page.onHomeShown();
            }
        }
        resetAddressBarTranslation();
    }

    /**
     * Hides home, reports how long it was shown, shows the address bar and clear button, and arms
     * shredPending for the next return home.
     */
    public void leaveHomePage() {
        if (startupPending) {
            startupPending = false;
        }
        shredPending = true;
        if (homeView != null) {
            homeView.setVisibility(View.GONE);
            if (homeShownTimeMillis != 0) {
                long duration = System.currentTimeMillis() - homeShownTimeMillis;
                // Only durations from zero up to 24 hours are reported, which drops negative
                // values after a clock change; for example, home shown for 5 s reports 5000 ms.
                if(duration >= 0 && duration < 86400000) {
                    EventReporter.reportDuration("ter_home_page", duration);
                }
            }
            setAddressBarVisibility(View.VISIBLE);
            showClearButton();
        }
        if (tabManager != null) {
            BrowserTab page = tabManager.getCurrentTab();
            if (page != null) {
                page.onHomeHidden();
            }
        }
        dismissAddressBarInput();
    }

    public void setNetworkErrorVisible(boolean visible) {
        if (networkErrorView != null) {
            if (visible) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getSuggestionText(Context context, int resId) {
        if (addressBar != null) {
            return addressBar.getText(context, resId);
        }
        return "";
    }

    private void resetAddressBarTranslation() {
        // Translation 0 is the resting position with the address bar fully visible; minus the bar
        // height hides it.
        normalPageView.setTranslationY(0);
    }

    /**
     * The panel is created on first use; while it is showing it is registered with the search
     * broadcast manager, and the receiver's engine message unregisters it again.
     */
    @Override
    public void toggleSearchPanel() {
        if (addressBar == null) {
            return;
        }
        if (searchPanel == null) {
            searchPanel = new SearchPanel(appContext);
        }
        if (!searchPanel.isShowing()) {
            searchPanel.show(addressBar, appContext, addressBar.getSEInfoList());
            SearchBroadcastManager.getInstance(appContext).register(activity, searchPanel);
        } else {
            searchPanel.dismiss();
            if (addressBar != null) {
                addressBar.refresh("");
            }
        }
    }

    @Override
    public void attachTabView() {
        leaveHomePage();
        // Tells registered listeners that the screen left home, with the value 1.
        ListenerRegistry.getInstance().notifyListeners(appContext, BroadcastDispatcher.ACTION_LEAVE_HOME, 1);
        LiteBrowserWebView currentView = null;
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            currentView = tabManager.getCurrentTab().getWebView();
        }

        // Removing all views first detaches the web view if it is already a child here, because
        // adding a view that still has a parent throws IllegalStateException; the touch listener
        // routes touches to onTouch.
        if (tabContainer != null && currentView != null) {
            tabContainer.removeAllViews();
            tabContainer.addView(currentView);
            currentView.setOnTouchListener(this);
        }
    }

    @Override
    public void clearAddressBar() {
        if (addressBar != null) {
            addressBar.clearInput();
        }
    }

    @Override
    public void setAddressBarText(String text) {
        if (addressBar != null) {
            addressBar.setInputText(text);
        }
    }

    /**
     * Refreshes the bar with the URL; if its input is still empty afterwards, suggestions for an
     * empty query are shown, and the home search bar gets focus.
     */
    @Override
    public void setAddressBarUrl(String url) {
        if (addressBar != null) {
            addressBar.refresh(url);
            if (TextUtils.isEmpty(addressBar.getInputText())) {
                suggestionView.showSuggestions("");
            }
        }
        if (homeView != null) {
            homeView.focusSearchBar();
        }
    }

    /**
     * Feeds the gesture detector and, on finger up, snaps a half-hidden address bar to the nearer
     * rest position. With a 150 px bar the limit is -150: Y of -100 lies between -150 and -75 and
     * slides to -150, Y of -50 slides to 0, and Y of 0 or -150 stays put.
     */
    @Override
    public void onContentTouch(MotionEvent event) {
        BrowserTab page = tabManager.getCurrentTab();
        // Home pages and the open suggestion list take no gestures here.
        if((page != null && page.isHomePage()) || suggestionView.getVisibility() == View.VISIBLE){
            // When address bar is hidden completely in home page mode, we don't need to do gesture detecting
            return;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Negative because the bar hides by moving the page view upward.
            float addressBarHeight = -addressBar.getHeight();
            float normalPageViewY = normalPageView.getY();
            if (normalPageViewY == 0 ||
                    normalPageViewY == addressBarHeight ||
                    skipAddressBarSnap) {
                // The flag is cleared here, so a fling skips exactly one snap.
                skipAddressBarSnap = false;
                return;
            }
            if (addressBarHeight < normalPageViewY &&
                    normalPageViewY < addressBarHeight / 2) {
                normalPageView.animate().setDuration(300).translationY(addressBarHeight);
            }
            if (addressBarHeight / 2 <= normalPageViewY && normalPageViewY < 0) {
                normalPageView.animate().setDuration(300).translationY(0);
            }
        }
    }

    @Override
    public void dismissAddressBarInput() {
        if (addressBar != null) {
            addressBar.hideInput();
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        resetAddressBarTranslation();
    }

    /**
     * The image URI travels as a string extra, and nothing starts when the intent or activity is
     * missing.
     */
    private void startShareIntent(Intent intent, Uri uri){
        if(intent == null || activity == null){
            return;
        }
        if(uri != null){
            intent.putExtra("extra_uri", uri.toString());
        }
        activity.startActivity(intent);
    }

    /**
     * Logs a rating event through the tracker with a fixed package, event code and store URL,
     * together with the rate flag; nothing is logged when no tracker is set.
     */
    @Override
    public void rateApp(boolean rate) {
        EventTrackerHolder.EventTracker eventTracker = EventTrackerHolder.getTracker();
        if (eventTracker != null) {
            String appPackage = "com.example.partnerapp";
            String appUrl = "https://play.google.com/store/apps/details?id=com.example.partnerapp";
            eventTracker.logEvent(appPackage, 334001, activity, appUrl, rate);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Each menu branch dismisses the popup first, which also hides the dim layer through its
        // dismiss listener.
        int id = v.getId();
        if (id == R.id.cope_address) {
            popupWindow.dismiss();
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("url", currentUrl));
            if (!ClipboardUtils.isClipboardAvailable(activity)) {
                DensityUtils.showToast(activity, activity.getResources().getText(R.string.has_copy), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.share_webpage) {
            popupWindow.dismiss();
            shareLink(currentUrl);
        } else if (id == R.id.open_in_current) {
            popupWindow.dismiss();
            mainUiController.openUrl(currentUrl);
        } else if (id == R.id.save_image) {
            popupWindow.dismiss();
            // Saving goes ahead only when the storage check accepts 10485760 bytes (10 MiB).
            if (StoragePermissionChecker.checkStorageSpace(activity, true, 10485760L)) {
                // Data URLs are decoded and written directly. The MIME type is the text between
                // "data:" and the first ";". The payload is everything after the first ",", the
                // end of a prefix such as "data:image/png;base64,".
                if (currentUrl.startsWith("data:") && currentUrl.indexOf(";") > 5 && currentUrl.indexOf(",") > 0) {
                    // For "data:image/png;base64,..." the first ';' is at index 14, so the MIME
                    // type is substring(5, 14) = "image/png"; the file is named from the current
                    // milliseconds with the matching extension.
                    int mimeEndIndex = currentUrl.indexOf(";");
                    String mimeType = currentUrl.substring(5, mimeEndIndex);
                    String fileExtension = FileUtils.getFileExtension(mimeType);
                    String fileName = System.currentTimeMillis() + "." + fileExtension;
                    String filePath = FileUtils.getDownloadDir() + File.separator + fileName;
                    String base64Data = currentUrl.substring(currentUrl.indexOf(",") + 1);
                    byte [] data = FileUtils.decodeBase64(base64Data);
                    boolean ret = FileUtils.saveBytes(data, filePath);
                    // A failed write is shown as a cannot-download toast.
                    if (!ret) {
                        DensityUtils.showToast(activity, activity.getResources().getText(R.string.cannot_download), Toast.LENGTH_SHORT);
                    }
                } else {
                    String mimeType = null;
                    // Other URLs are downloaded by the controller; the MIME type comes from a
                    // guessed file name only when that name is an image name and defaults to
                    // image/jpeg.
                    String guessFileName = URLUtil.guessFileName(currentUrl, "", "");
                    if (guessFileName != null && FileUtils.isImageFileName(guessFileName)) {
                        mimeType = FileUtils.getMimeType(guessFileName);
                    }
                    if (mimeType == null) {
                        mimeType = "image/jpeg";
                    }
                    mainUiController.startDownload(currentUrl, null, null, mimeType, 0L);
                }
            }
        } else if (id == R.id.share_image) {
            popupWindow.dismiss();
            shareLink(currentUrl);
        } else if (id == R.id.mark_ad) {
            popupWindow.dismiss();
            // The mark-ad script is loaded as a URL into the current web view; adding the scroll
            // offset gives the page position, so a touch at 300 px with 1200 px scrolled gives
            // 1500.
            WebView webView = tabManager.getCurrentWebView();
            if (webView != null) {
                webView.loadUrl(
                        AdBlockManager.getMarkAdScript(appContext).createMarkAdScript(currentUrl, longPressType, touchY + webView.getScrollY()));
            }
        } else if (id == R.id.circle_view_main_clear) {
            // Stores false for the tip, hides it, and goes home, which plays the shred animation
            // when shredPending is set.
            SharedPrefs.putBoolean(appContext, "sp_key_should_clean_traces_show", false);
            setClearButtonVisible(false);
            showHome();
        }

    }

    /**
     * A second request while a video is showing is refused at once through its own callback.
     * Otherwise the current orientation is saved, the view is wrapped in a black container over
     * the decor, and the window goes full screen in the requested orientation.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        savedOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        customViewContainer = new VideoContainerLayout(activity);
        customView = view;
        customViewContainer.addView(customView, matchParentParams);
        decor.addView(customViewContainer, matchParentParams);
        DensityUtils.setWindowFullscreen(activity.getWindow(), true);
        this.customViewCallback = callback;
        activity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void hideCustomView() {
        // Needs both the view and the callback. It leaves full screen and removes the container
        // before telling the page the view is hidden, then restores the saved orientation.
        if (customView == null || customViewCallback == null) {
            return;
        }
        DensityUtils.setWindowFullscreen(activity.getWindow(), false);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(customViewContainer);
        }
        customViewCallback.onCustomViewHidden();
        customViewContainer = null;
        customView = null;
        activity.setRequestedOrientation(savedOrientation);
    }

    @Override
    public View getVideoLoadingView() {
        // Inflated once without a parent and returned again on later calls.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.lite_video_loading_progress, null);
        }
        return loadingView;
    }

    /**
     * Black backdrop for full-screen video; returning true from onTouchEvent means touches that
     * the video does not take stop here instead of reaching the browser views under the container.
     */
    static class VideoContainerLayout extends FrameLayout {

        public VideoContainerLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Records the touch for mark-ad; returning true consumes the event before the web view sees
     * it, which happens when there is no tab or when the page has a network error.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BrowserTab page = tabManager.getCurrentTab();
        if (page == null) {
            return true;
        }
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return page.hasNetworkError();
    }

    @Override
    public boolean onLongPressHit(View view, WebView.HitTestResult result) {
        // The extra holds the link URL for anchors and the image source for image hits.
        int type = result.getType();
        String extra = result.getExtra();
        pendingUrl = null;
        switch (type) {
            // Both anchor and image hits fall through to the image-link case, which builds the
            // menu; any other hit type returns false.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE: 

            case WebView.HitTestResult.IMAGE_TYPE:

            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                int blue_color = appContext.getResources().getColor(R.color.lite_blue);
                // Pressed or selected text turns blue and all other states are dark gray; the
                // empty state set matches everything, so it must stay last.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                };
                int[] colors = new int[]{
                        blue_color,
                        blue_color,
                        Color.DKGRAY
                };
                ColorStateList csl = new ColorStateList(states, colors);

                View v = activity.getLayoutInflater().inflate(R.layout.lite_popupwindow_src_anchor, null);
                TextView cope_address = (TextView) v.findViewById(R.id.cope_address);
                TextView share_webpage = (TextView) v.findViewById(R.id.share_webpage);
                TextView open_in_current = (TextView) v.findViewById(R.id.open_in_current);
                TextView save_image = (TextView) v.findViewById(R.id.save_image);
                TextView share_image = (TextView) v.findViewById(R.id.share_image);
                TextView mark_ad = (TextView) v.findViewById(R.id.mark_ad);
                View root_view = v.findViewById(R.id.root_view);
                root_view.setBackgroundColor(Color.WHITE);
                cope_address.setBackgroundResource(R.drawable.lite_selector_bg);
                share_webpage.setBackgroundResource(R.drawable.lite_selector_bg);
                open_in_current.setBackgroundResource(R.drawable.lite_selector_bg);
                save_image.setBackgroundResource(R.drawable.lite_selector_bg);
                share_image.setBackgroundResource(R.drawable.lite_selector_bg);
                mark_ad.setBackgroundResource(R.drawable.lite_selector_bg);
                cope_address.setTextColor(csl);
                share_webpage.setTextColor(csl);
                open_in_current.setTextColor(csl);
                save_image.setTextColor(csl);
                share_image.setTextColor(csl);
                mark_ad.setTextColor(csl);

                // Plain links offer copy, share and, with ad blocking on, mark-ad; image hits
                // offer open, save, share image and the same optional mark-ad.
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    bindLinkMenu(v, extra);
                    open_in_current.setVisibility(View.GONE);
                    save_image.setVisibility(View.GONE);
                    share_image.setVisibility(View.GONE);
                    cope_address.setVisibility(View.VISIBLE);
                    share_webpage.setVisibility(View.VISIBLE);
                    if (SettingsManager.getInstance(appContext).isAdBlockEnabled()) {
                        mark_ad.setVisibility(View.VISIBLE);
                    } else {
                        mark_ad.setVisibility(View.GONE);
                    }

                } else {
                    // Ask the page for the link behind the image; the answer arrives as message 10
                    if (messageHandler != null) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 10;
                        ((WebView) view).requestFocusNodeHref(msg);
                    }
                    bindImageMenu(v, extra);
                    open_in_current.setVisibility(View.VISIBLE);
                    save_image.setVisibility(View.VISIBLE);
                    share_image.setVisibility(View.VISIBLE);
                    if (SettingsManager.getInstance(appContext).isAdBlockEnabled()) {
                        mark_ad.setVisibility(View.VISIBLE);
                    } else {
                        mark_ad.setVisibility(View.GONE);
                    }
                    cope_address.setVisibility(View.GONE);
                    share_webpage.setVisibility(View.GONE);
                }

                // The popup is the screen width minus 60 px and is placed at x 30, leaving 30 px
                // on each side.
                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                popupWindow = new PopupWindow(v, width - 60, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.lite_dialog_bg));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (blackForeground != null) {
                            blackForeground.setVisibility(View.GONE);
                        }
                    }
                });
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                } else {
                    // Measuring with zero specs, which is UNSPECIFIED, gives the content's natural
                    // height; the popup is then centered vertically, so a 2000 px screen with a
                    // 600 px popup puts it at 700.
                    popupWindow.getContentView().measure(0,0);
                    int h = popupWindow.getContentView().getMeasuredHeight();

                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    int pos = (dm.heightPixels - h) / 2;                    
                    try
                    {
                        popupWindow.showAtLocation(tabContainer, Gravity.NO_GRAVITY, 30, pos);
                        // The dim layer appears only after the popup is shown.
                        showBlackForeground();
                    }
                    catch (Exception ex)
                    {
                        
                    }
                }
                break;
            }

         default: {
                return false;
            }
        }
        // True tells the caller that the long press was handled.
        return true;
    }

    public void showBlackForeground() {
        if (blackForeground != null) {
            blackForeground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the link and type 0 for onClick and routes the three link buttons to it.
     */
    private void bindLinkMenu(final View view, String url){
        this.currentUrl = url;
        this.longPressType = 0;
        TextView cope_address = (TextView) view.findViewById(R.id.cope_address);
        cope_address.setOnClickListener(this);
        TextView share_webpage = (TextView) view.findViewById(R.id.share_webpage);
        share_webpage.setOnClickListener(this);
        TextView mark_ad = (TextView) view.findViewById(R.id.mark_ad);
        mark_ad.setOnClickListener(this);
    }

    /**
     * Stores the image URL and type 1 for onClick and routes the four image buttons to it.
     */
    private void bindImageMenu(final View view, String url) {
        this.currentUrl = url;
        this.longPressType = 1;
        TextView open_in_current = (TextView) view.findViewById(R.id.open_in_current);
        open_in_current.setOnClickListener(this);

        TextView save_image = (TextView) view.findViewById(R.id.save_image);
        save_image.setOnClickListener(this);

        TextView share_image = (TextView) view.findViewById(R.id.share_image);
        share_image.setOnClickListener(this);
        TextView mark_ad = (TextView) view.findViewById(R.id.mark_ad);
        mark_ad.setOnClickListener(this);
    }

    /**
     * Reads clearButtonShown before the caller flips it: true slides the button down from 0 to
     * clearButtonOffset, false slides it back up, both in 150 ms. Each animator is built once and
     * reused, and a GONE button is not animated.
     */
    private void animateClearButton() {
        if (clearButton.getVisibility() == View.GONE) {
            return;
        }
        if (clearButtonShown) {
            if (hideClearButtonAnimator == null) {
                hideClearButtonAnimator = ObjectAnimator.ofFloat(clearButton, "translationY", new float[]{0, clearButtonOffset});
                hideClearButtonAnimator.setDuration(150);
            }
            hideClearButtonAnimator.start();
        } else {
            if (showClearButtonAnimator == null) {
                showClearButtonAnimator = ObjectAnimator.ofFloat(clearButton, "translationY", new float[]{clearButtonOffset, 0});
                showClearButtonAnimator.setDuration(150);
            }
            showClearButtonAnimator.start();

        }
    }

    /**
     * Snaps any leftover slide back to 0 with a zero-length animation, shows the button and
     * restores the tip from preferences.
     */
    private void showClearButton() {
        float cleanButtonTranslationY = clearButton.getTranslationY();
        if (cleanButtonTranslationY != 0) {
            ObjectAnimator clearButtonShow = ObjectAnimator.ofFloat(clearButton, "translationY", new float[]{cleanButtonTranslationY, 0});
            clearButtonShow.setDuration(0).start();
        }
        clearButton.setVisibility(View.VISIBLE);
        setClearButtonVisible(SharedPrefs.getBoolean(appContext, "sp_key_should_clean_traces_show", true));
    }

    /**
     * onScroll compares the current point with the gesture's first point: moving down shows the
     * clear button, and moving up hides it and stores false for the tip. It then moves the page
     * view by half the scroll step, clamped between minus the bar height and 0.
     */
    private void setupGestureDetector() {
        final GestureDetector.SimpleOnGestureListener detectorListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                final float normalPageViewY = normalPageView.getY();
                final float addressBarHeight = -addressBar.getHeight();
                if (e1 == null || e2 == null) {
                    return true;
                }

                int deltaY = (int)(e2.getY() - e1.getY());
                if (deltaY > 0) {
                    if (!clearButtonShown) {
                        animateClearButton();
                        clearButtonShown = true;
                    }
                } else if (deltaY < 0) {
                    if (clearButtonShown) {
                        animateClearButton();
                        clearButtonShown = false;
                        SharedPrefs.putBoolean(appContext, "sp_key_should_clean_traces_show", false);
                        setClearButtonVisible(false);
                    }
                }

                final float scale = 1 / 2f;
                // GestureDetector gives distanceY as previous minus current, so a finger moving up
                // is positive; with a 150 px bar, Y of -20 and distanceY 40 give -40, while Y of
                // -140 gives -160, which is clamped to -150.
                final float newY = normalPageViewY - distanceY * scale;
                if (distanceY > 0) {
                    if (normalPageViewY == addressBarHeight) {
                        return true;
                    }
                    if (newY > addressBarHeight) {
                        normalPageView.setTranslationY(newY);
                    } else {
                        normalPageView.setTranslationY(addressBarHeight);
                    }
                } else {
                    if (normalPageViewY == 0) {
                        return true;
                    }
                    if (newY < 0) {
                        normalPageView.setTranslationY(newY);
                    } else {
                        normalPageView.setTranslationY(0);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Set before the null check, so even a fling with missing events skips the next
                // snap.
                skipAddressBarSnap = true;
                if (e1 == null || e2 == null) {
                    return false;
                }
                final float deltaY = e2.getY() - e1.getY();
                final float normalPageViewY = normalPageView.getY();
                final float addressBarHeight = -addressBar.getHeight();
                if (normalPageViewY == 0 || normalPageViewY == addressBarHeight) {
                    return true;
                }
                // A fling upward hides the bar and any other fling shows it, each over 300 ms; a
                // bar already at rest is not moved.
                if (deltaY < 0) {
                    normalPageView.animate().setDuration(300).translationY(-addressBar.getHeight());
                } else {
                    normalPageView.animate().setDuration(300).translationY(0);
                }
                return true;
            }
        };

        gestureDetector = new GestureDetector(activity, detectorListener);
    }
    private boolean isSuggestionVisible(){
        return (suggestionView != null && suggestionView.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows or hides the top bar together with the suggestion layout area.
     */
    private void setAddressBarVisibility(int visibility) {
        setTopBarVisibility(visibility);
        suggestionLayout.setVisibility(visibility);
    }

    /**
     * Final step of the shred animation: dismisses the menu, resets the bar, closes all tabs,
     * clears this package's traces, then shows home for the now tab-free state.
     */
    public void resetToHome() {
        homeToastSuppressed = false;
        org.solrirel.litebrowser.widgets.BrowserMenuPopup.getInstance(activity).dismissIfAlive();
        if (addressBar != null) {
            addressBar.reset();
        }
        if (tabManager != null) {
            tabManager.closeAllTabs();
        }
        if (mainUiController != null) {
            mainUiController.clearTraces(appContext.getPackageName());
        }
        updateHomeState(false);
    }

    /**
     * Hiding also hides the shadow, but showing leaves the shadow as it is.
     */
    private void setTopBarVisibility(int visibility) {
        addressBar.setVisibility(visibility);
        addressBarStatusBarBg.setVisibility(visibility);
        if (visibility == View.GONE) {
            addressBarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true hides both shadow views, unless the suggestion list is open, in which case
     * nothing changes; passing false shows both.
     */
    private void setAddressBarShadowVisible(boolean visible) {
        if (visible) {
            if (suggestionView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (addressBar != null) {
                addressBar.setAddressBarBgShadow(View.GONE);
            }
            addressBarShadow.setVisibility(View.GONE);
        } else {
            if (addressBar != null) {
                addressBar.setAddressBarBgShadow(View.VISIBLE);
            }
            addressBarShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Over home the list gets a black overlay at alpha 0xCC (80%) and shows its tips; over a page
     * the overlay is at alpha 0x99 (60%) and the tips are hidden.
     */
    private void setSuggestionVisible(int visibility) {
        suggestionView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setAddressBarShadowVisible(false);
            if(homeView.getVisibility() == View.VISIBLE) {
                suggestionView.setBackgroundColor(Color.parseColor("#CC000000"));
                suggestionView.setSuggestionTips(View.VISIBLE);
            } else {
                suggestionView.setBackgroundColor(Color.parseColor("#99000000"));
                suggestionView.setSuggestionTips(View.GONE);
            }
        }
        // On closing while no page is loading, the shadows are hidden again.
        if (visibility == View.GONE && !pageLoading) {
            setAddressBarShadowVisible(true);
        }
    }

    /**
     * Only the tips view changes; the clear button's own visibility is set elsewhere.
     */
    private void setClearButtonVisible(boolean visible) {
        if (tipsView == null) {
            return;
        }
        if (visible) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAddressBarProgress(int progress, boolean firstPageProgress) {
        // First-page progress is debounced: each call drops any pending message 12 and schedules a
        // new one 500 ms later, so calls at 0, 300 and 600 ms lead to one update at 1100 ms, and
        // that update always sets 1 whatever progress was passed.
        if (firstPageProgress) {
            if (messageHandler != null) {
                messageHandler.removeMessages(12);
                messageHandler.sendEmptyMessageDelayed(12, 500);
            }
        } else {
            if (addressBar != null) {
                addressBar.setProgress(progress);
            }
        }
    }

    /**
     * Handles three local search messages: the engine message unregisters the search panel and
     * hides the input, the hw message focuses the home search bar, and the topsite message stops
     * top sites; other values are ignored.
     */
    private final BroadcastReceiver searchBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "search_local_broadcast")) {
                String searchBroadcastType = intent.getStringExtra("search_local_broadcast");
                if (TextUtils.equals(searchBroadcastType, "search_broadcast_type_se")) {
                    SearchBroadcastManager.getInstance(appContext).unregister(activity);
                    dismissAddressBarInput();
                } else if (TextUtils.equals(searchBroadcastType, "search_broadcast_action_hw")) {
                    if (homeView != null) {
                        homeView.focusSearchBar();
                    }
                } else if (TextUtils.equals(searchBroadcastType, "search_broadcast_type_topsite")) {
                    if (homeView != null) {
                        homeView.stopTopSites();
                    }
                }
            }
        }
    };

    // Shred paper
    private void playShredAnimation() {
        // A second request while the set runs is dropped.
        if (shredAnimatorSet != null && shredAnimatorSet.isRunning()) {
            return;
        }

        shreddedPaperLayout.setVisibility(View.VISIBLE);
        shreddedPaperView.setVisibility(View.VISIBLE);
        shreddedPaperLayout.setAlpha(1f);

        // On a 2000 px screen the layer moves from 0 to -3400, so its top goes from 2400 to -1000
        // and it still covers the screen at the end; shredding starts once the offset passes 1000.
        if (shredTranslateAnimator == null) {
            int height = (int)(screenHeight * 1.7);
            shredTranslateAnimator = ObjectAnimator.ofFloat(shreddedPaperLayout, View.TRANSLATION_Y, 0, -height);
            shredTranslateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When the layer finishes moving, home is rebuilt from scratch and
                    // shredPending is cleared, so the next showHome shows home directly.
                    resetToHome();
                    shredPending = false;
                }
            });

            shredTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float offset = (float)animation.getAnimatedValue();
                    // Integer halving of the screen height; the isShredding check makes it start
                    // once per run.
                    if (Math.abs(Math.round(offset)) > screenHeight / 2 && shreddedPaperView != null && !shreddedPaperView.isShredding()) {
                        shreddedPaperView.startShredding(800);
                    }
                }
            });
        }

        if (verticalShredAnimator == null) {
            // The side strip moves from 10 px down to 200 dp in step with the layer.
            verticalShredAnimator = ObjectAnimator.ofFloat(verticalShredImage, View.TRANSLATION_Y, 10, DensityUtils.dpToPx(appContext, 200.0F));
        }

        if (shredFadeAnimator == null) {
            shredFadeAnimator = ObjectAnimator.ofFloat(shreddedPaperLayout, View.ALPHA,1,0);
            shredFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade the layer is hidden and any shredding still running is
                    // stopped.
                    shreddedPaperLayout.setVisibility(View.INVISIBLE);
                    shreddedPaperView.setVisibility(View.INVISIBLE);
                    cancelShredAnimations();
                }
            });
            shredFadeAnimator.setDuration(500);
        }
        // A new set is built each time around the reused child animators: 1500 ms of accelerating
        // movement, then a 500 ms fade.
        shredAnimatorSet = new AnimatorSet();
        AnimatorSet temp = new AnimatorSet();
        temp.setInterpolator(new AccelerateInterpolator(1.3f));
        temp.playTogether(shredTranslateAnimator, verticalShredAnimator);
        temp.setDuration(1500);
        shredAnimatorSet.playSequentially(temp, shredFadeAnimator);
        shredAnimatorSet.start();
    }

    /**
     * When called from the fade's end the movement animators have finished, so they are kept for
     * reuse; they are dropped only if cancelled while still running.
     */
    private void cancelShredAnimations() {
        if (shredTranslateAnimator != null && shredTranslateAnimator.isRunning()) {
            shredTranslateAnimator.cancel();
            shredTranslateAnimator = null;
        }

        if (verticalShredAnimator != null && verticalShredAnimator.isRunning()) {
            verticalShredAnimator.cancel();
            verticalShredAnimator = null;
        }

        if (shreddedPaperView != null) {
            shreddedPaperView.stopShredding();
        }
    }
}
