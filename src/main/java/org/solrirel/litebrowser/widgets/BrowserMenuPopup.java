/*
 * Shows the browser's overflow menu as one shared, full-screen PopupWindow. Its item taps go
 * forward, add a bookmark, open other screens, toggle speed mode, share or create a shortcut, and
 * most of them then dismiss the menu. getInstance builds the popup on first use, and setupPopup
 * then adds an animation, a dismiss-on-tap content listener and a black dim overlay attached to
 * the host activity's content view. recreate rebuilds both for a new activity. Static fields hold
 * the instance, the host activity, the overlay and its parent, so every caller shares them. show
 * stores the controller and current tab that the forward, bookmark, share and speed handlers read,
 * so it must run before those clicks.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import taltetra.BrowserRecommender;
import taltetra.BrowserSettings;
import taltetra.ShortcutUtils;
import taltetra.SpeedModeState;
import taltetra.DensityUtils;
import taltetra.EventReporter;

import com.albeno.global.utils.PackageUtils;

import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarkHelper;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.main.BrowserController;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.main.TabWebController;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.widgets.CommonSwitchButton;

public class BrowserMenuPopup extends PopupWindow implements View.OnClickListener{
    // 盛放BrowserMenuPopup实例
    private static BrowserMenuPopup instance;
    // 得到LayoutInflater实例
    private LayoutInflater inflater;
    // popup弹出后，新的覆盖在页面上的View
    private static RelativeLayout dimOverlay;
    // 主界面的content，dimOverlay的父View
    private static ViewGroup rootContent;

    private ImageView goForwardButton;
    private ImageView bookmarkButton;

    private LinearLayout adBlockItem;
    private LinearLayout recommendItem;
    private LinearLayout bookmarkItem;
    private LinearLayout downloadItem;
    private LinearLayout shortcutItem;
    private LinearLayout shareItem;
    private LinearLayout speedItem;
    private LinearLayout settingItem;

    private CommonSwitchButton speedSwitch;

    /**
     * Static and overwritten by every getInstance or recreate call. Click handlers and settings
     * reads therefore use whichever activity asked last, while the overlay's parent stays the one
     * chosen in setupPopup.
     */
    private static Activity hostActivity;
    // 当前页是否已添加到书签
    private boolean bookmarked;
    /**
     * Set only by show when it is not disabled. Until then the click handlers see null here.
     */
    private BrowserController browserHost;
    /**
     * Set only in the enabled branch of show, so it keeps its previous value across disabled
     * shows.
     */
    private TabWebController currentTab;

    private final boolean reserved;
    // 判断是不是在主页上进行的操作，主要是为了event report而用的
    private boolean fromHomePage;

    private static final String TAG = "a";

    /**
     * Created lazily by showToast on first use and reused afterwards.
     */
    private CustomToast toast;

    /**
     * Private, so instances come only from getInstance or recreate. initViews reads the speed
     * setting through the static hostActivity, so that field must already be set.
     */
    private BrowserMenuPopup(@NonNull Context context){
        super(context);

        reserved = false;
        // Stays true until the first show call replaces it with the caller's value.
        fromHomePage = true;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews(context);
    }

    /**
     * 得到BrowserMenuPopup实例
     *
     * @param activity 盛放BrowserMenuPopup的Activity
     */
    public static BrowserMenuPopup getInstance(Activity activity) {
        // hostActivity is updated even when the instance is reused, but setupPopup runs only on
        // first creation. rootContent therefore stays bound to the first activity until recreate
        // runs.
        BrowserMenuPopup menuPopup = instance;
        hostActivity = activity;
        if (menuPopup == null) {
            menuPopup = new BrowserMenuPopup(activity);
            instance = menuPopup;
            setupPopup(activity);
        }
        return menuPopup;
    }

    /**
     * 重新创建new BrowserMenuPopup
     */
    public static void recreate(Activity activity) {
        // hostActivity is set first: initViews reads the settings through it.
        hostActivity = activity;
        // Replaces the shared instance without touching the previous one, then reapplies the
        // common setup, which includes building a new overlay.
        instance = new BrowserMenuPopup(activity);
        setupPopup(activity);
    }

    /**
     * 创建popup后要做的一些公共设置
     */
    private static void setupPopup(Activity activity) {
        // Works on the static instance, so it must run after instance has been assigned.
        BrowserMenuPopup menuPopup = instance;
        menuPopup.setAnimationStyle(R.style.OverflowMenuAnim);
        menuPopup.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // The content view fills the screen, so a tap on any area that no child item handles
        // dismisses the menu.
        menuPopup.getContentView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        // 盖在主界面上的遮罩
        dimOverlay = new RelativeLayout(activity);
        dimOverlay.setVisibility(View.VISIBLE);
        // Opaque black at 40% alpha produces the dim. show animates alpha from 0 to 0.4 to match
        // this level.
        dimOverlay.setBackgroundColor(0xFF000000);
        dimOverlay.setAlpha(0.4f);
        rootContent = (ViewGroup) activity.findViewById(android.R.id.content);

        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        // Replaces the ColorDrawable set in initViews, since the later call wins.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        // Every dismissal, from any path, takes the overlay back off the content view.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                rootContent.removeView(dimOverlay);
            }
        });
    }

    /**
     * 显示Menu
     *
     * @param anchor   Popup弹出窗的锚View
     * @param disabled 是否显示PagerMode时的Menu
     *                 (PagerMode下goforward, bookmark不可用， 灰色高亮)
     * @param host     用于控制网页的接口
     */
    public void show(View anchor, boolean disabled, BrowserController host, boolean fromHomePage) {
        // PagerMode下，不应该显示分享文章项
        if (disabled) {
            // show之前 移除dimOverlay， 防止多次add进rootContent
            rootContent.removeView(dimOverlay);
            // Only the disabled branch adds and fades in the overlay. The enabled branch shows the
            // menu with no dim.
            rootContent.addView(dimOverlay);
            shareItem.setVisibility(View.GONE);
            bookmarkButton.setAlpha(0.3f);
            bookmarkButton.setEnabled(false);

            // Fades from fully transparent to the 0.4 level set in setupPopup over 350 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dimOverlay, "alpha", 0.0f, 0.4f);
            anim.setDuration(350);
            anim.start();
        } else {
            bookmarkButton.setAlpha(1f);
            bookmarkButton.setEnabled(true);
            shareItem.setVisibility(View.VISIBLE);

            browserHost = host;
            // host must be non-null on this path. If the tab is null, bookmarked keeps its last
            // value.
            currentTab = browserHost.getTabManager().getCurrentTab();
            if (currentTab != null) {
                bookmarked = BookmarkHelper.isBookmarked(hostActivity, currentTab.getUrl2());
            }
        }

        // 弹出时，若当前webPage可前进则使用，反之置灰(在Pager模式下，不可用)
        if (!disabled && currentTab != null && currentTab.canGoForward()) {
            // Example: a call with disabled false and a tab that can go forward leaves this button
            // at full alpha and enabled. Any disabled call greys it to 0.3 and disables it, even
            // if the stored tab could go forward.
            goForwardButton.setAlpha(1f);
            goForwardButton.setEnabled(true);
        } else {
            goForwardButton.setAlpha(0.3f);
            goForwardButton.setEnabled(false);
        }
        this.fromHomePage = fromHomePage;

        // The recommend entry is hidden when the given package is installed. isAppInstalled
        // reports false when there is no host activity, so the entry is shown in that case.
        if (isAppInstalled("com.apusapps.browser")) {
            recommendItem.setVisibility(View.GONE);
        } else {
            recommendItem.setVisibility(View.VISIBLE);
        }



        // Drops the menu below the anchor, shifted up by the configured menu offset in pixels. For
        // an offset of 48, the popup's top sits 48 px above the anchor's bottom edge.
        instance.showAsDropDown(anchor, 0, -BrowserSettings.getInstance(hostActivity).getMenuOffset());
        instance.update();
    }

    // 若Activity未在结束中，关闭该popup
    public void dismissIfAlive() {
        // Skips when the activity is gone or finishing, or when no instance exists. Otherwise it
        // dismisses the shared instance, not necessarily this object.
        if (hostActivity != null && !hostActivity.isFinishing() && instance != null) {
            instance.dismiss();
        }
    }

    private void initViews(Context context) {
        View contentView = inflater.inflate(R.layout.layout_menu_popup, null);
        setContentView(contentView);

        // The full-screen size lets the content view catch taps around the menu items.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes touches outside the window before the popup's
        // own handling sees them. Every other event returns false and is dispatched normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    res = true;
                }
                return res;
            }
        });

        goForwardButton = (ImageView) contentView.findViewById(R.id.iv_menu_popup_go_forward);
        bookmarkButton = (ImageView) contentView.findViewById(R.id.iv_menu_popup_bookmark);

        adBlockItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_ad_block);
        recommendItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_recommend_browser);
        bookmarkItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_bookmark);
        downloadItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_download);
        shortcutItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_shortcut);
        shareItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_share);
        speedItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_speed);
        speedSwitch = (CommonSwitchButton) contentView.findViewById(R.id.switch_button_menu_popup_item_speed);
        settingItem = (LinearLayout) contentView.findViewById(R.id.ll_menu_popup_item_setting);

        // Every clickable entry shares this object as its listener, and onClick tells them apart
        // by view id.
        goForwardButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        bookmarkItem.setOnClickListener(this);
        adBlockItem.setOnClickListener(this);
        recommendItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        shortcutItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        speedItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);

        // Reads the setting through the static hostActivity, which getInstance and recreate assign
        // before construction.
        speedSwitch.setChecked(BrowserSettings.getInstance(hostActivity).isSpeedModeEnabled());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_menu_popup_go_forward) {
            // currentTab comes from the last show call. When there is none, the tap only
            // dismisses.
            if (currentTab != null) {
                currentTab.goForward();
            }
            dismiss();
        } else if (id == R.id.ll_menu_ad_block) {
            // 进入广告屏蔽入口点击
            if (hostActivity != null) {
                Intent intent = new Intent(hostActivity, AdBlockSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(intent);
            }
            dismiss();
        } else if (id == R.id.iv_menu_popup_bookmark) {
            // An already bookmarked page gets only the toast and no new bookmark.
            if (bookmarked) {
                DensityUtils.showToast((Context) hostActivity, hostActivity.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
                dismiss();
                return;
            }
            if (browserHost != null) {
                // Without a tab there is no URL to save, so this dismisses and stops.
                if (currentTab == null) {
                    dismiss();
                    return;
                }
                // 添加当前页到书签
                browserHost.addBookmark(currentTab.getUrl2(), true);
            }
            dismiss();
        } else if (id == R.id.ll_menu_recommend_browser) {
            // 推荐浏览器
            BrowserRecommender.recommend(hostActivity);
            dismiss();
        } else if (id == R.id.ll_menu_popup_item_bookmark) {
            // pageIndex 0 selects the first page. The privacy extra is added only while the
            // privacy setting is on, and the result returns to the host activity under
            // REQUEST_BOOKMARK.
            if (hostActivity != null) {
                Intent intent = new Intent(hostActivity, BookMarkAndHistoryActivity.class);
                intent.putExtra("pageIndex", 0);
                if (BrowserSettings.getInstance(hostActivity).isPrivacyEnabled()){
                    intent.putExtra(PrivacyBaseActivity.EXTRA_PRIVACY, true);
                }
                hostActivity.startActivityForResult(intent, MainUiController.REQUEST_BOOKMARK);
            }
            EventReporter.report("ter_download", fromHomePage ? "ter_home_page" : "ter_result");
            dismiss();
        } else if (id == R.id.ll_menu_popup_item_download) {
            if (hostActivity != null) {
                Intent intent = new Intent(hostActivity, DownloadListActivity.class);
                if (BrowserSettings.getInstance(hostActivity).isPrivacyEnabled()){
                    intent.putExtra(PrivacyBaseActivity.EXTRA_PRIVACY, true);
                }
                hostActivity.startActivity(intent);
            }
            EventReporter.report("ter_bookmark", fromHomePage ? "ter_home_page" : "ter_result");
            dismiss();
        } else if (id == R.id.ll_menu_popup_item_shortcut) {

            if (hostActivity != null) {
                // The toast is shown before the shortcut request, through the reused CustomToast.
                showToast(hostActivity, hostActivity.getString(R.string.string_shortcut_create_success), Toast.LENGTH_SHORT);
                ShortcutUtils.createShortcut(hostActivity, hostActivity.getString(R.string.solrirel_browser),
                        R.drawable.icon_safe_browsing_desktop,
                        new ComponentName(hostActivity, LiteBrowserActivity.class),
                        "short_cut_safe_browsing", true);
            }
            dismiss();
        } else if (id == R.id.ll_menu_popup_item_share) {
            // 分享当前页链接
            if (browserHost != null) {
                TabWebController tab = browserHost.getTabManager().getCurrentTab();
                // With no current tab this returns without dismissing, so the menu stays open.
                if (null == tab) {
                    return;
                }

                browserHost.shareUrl(tab.getUrl2());
            }
            dismiss();
        } else if (id == R.id.ll_menu_popup_item_speed) {
            // 切换极速模式
            boolean lastModeIsSpeed = BrowserSettings.getInstance(hostActivity).isSpeedModeEnabled();
            // Inverts the stored flag and writes the new value to the switch, the settings and the
            // static SpeedModeState, in that order, then re-applies it to the current tab. For a
            // stored true, the switch turns off, the setting and state become false, and the off
            // toast shows.
            speedSwitch.setChecked(!lastModeIsSpeed);
            BrowserSettings.getInstance(hostActivity).setSpeedModeEnabled(!lastModeIsSpeed);
            SpeedModeState.enabled = !lastModeIsSpeed;
            if (browserHost != null && browserHost.getTabManager().getCurrentTab() != null) {
                browserHost.getTabManager().getCurrentTab().applySpeedMode();
            }
            if (!lastModeIsSpeed) {
                // 开启极速模式
                DensityUtils.showToast((Context) hostActivity, hostActivity.getText(R.string.popup_menu_item_toast_speed_on), Toast.LENGTH_SHORT);
            } else {
                // 关闭极速模式
                DensityUtils.showToast((Context) hostActivity, hostActivity.getText(R.string.popup_menu_item_toast_speed_off), Toast.LENGTH_SHORT);
            }

            dismiss();
        } else if (id == R.id.ll_menu_popup_item_setting) {
            // 跳转到设置界面
            if (hostActivity != null) {
                hostActivity.startActivity(new Intent(hostActivity, SettingActivity.class));
            }
            dismiss();
            EventReporter.report("ter_settings", fromHomePage ? "ter_home_page" : "ter_result");
        }
    }

    // 利用封装的toast显示提示
    private void showToast(Context context, CharSequence text, int duration) {
        // One CustomToast is built with the first caller's duration and then reused, so later
        // duration arguments have no effect.
        if (null == toast) {
            toast = new CustomToast(context, duration);
        }
        toast.setMessage(text);
    }

    /**
     * 判断应用是否已安装
     *
     * @return 应用已安装
     */
    private boolean isAppInstalled(String packageName) {
        // Without a host activity there is nothing to query, so the package is reported as not
        // installed.
        if (hostActivity == null)
            return false;
        return PackageUtils.isInstalled(hostActivity, packageName);
    }
}
