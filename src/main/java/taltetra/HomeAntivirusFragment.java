/*
 * Drives the antivirus card on the home screen. On each resume it reads a status code and threat
 * counts, then picks the title, description, button text, sizes and color theme from them. It also
 * decides whether to prompt about notification security. Taps on the swirl or the button go to
 * launchScan. launchScan opens either a fresh fast scan or, for a recent scan that found threats,
 * the result page. Each tap reports which control was used. Animation follows the lifecycle: it
 * resumes in onResume, pauses in onPause and stops in onDestroy.
 */
package taltetra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.antivirus.AntiVirusResultActivity;
import com.antivirus.ThreatCounter;
import com.apus.security.R;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.app.ResultPageConstants;
import com.albeno.security.pro.ui.RippledTextView;
import com.albeno.security.pro.util.PermissionNotifier;
import com.albeno.security.pro.widget.SwirlingView;
import com.albeno.security.pro.widget.ViewSetupHelper;

import java.util.Locale;

public class HomeAntivirusFragment extends MenuFragment implements View.OnClickListener, SwirlingView.Callback {

    private Context appContext;

    private SwirlingView swirlingView;
    private RippledTextView rippledButton;

    private TextView titleView;
    private TextView descView;

    /**
     * Whether a scan was ever launched from this card. It is loaded from prefs in onCreate and
     * saved on the first launch. Once true, it stops the button ripple except in state 6.
     */
    private boolean clicked;

    /**
     * Status code from NetworkStatus, which refreshState may raise to 4. playButtonAnimation,
     * applyTheme and launchScan all read it, so refreshState must run before them.
     */
    private int state;
    /**
     * Sum of the NetworkStatus and ThreatCounter counts from the last refresh.
     */
    private int threatCount;

    private HomeCardCallback callback;
    /**
     * Set on every onResume and cleared by the first launchScan, so at most one screen is opened
     * per resume.
     */
    private boolean resumed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getContext is available here.
        appContext = getContext().getApplicationContext();
        clicked = PrefsUtils.getBoolean(appContext, "sp_key_home_fragment_click_btn", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_home_fragment, null);
        swirlingView = (SwirlingView) root.findViewById(R.id.home_content2_swirl_parent);
        rippledButton = (RippledTextView) root.findViewById(R.id.id_home_fragment_btn);
        titleView = (TextView) root.findViewById(R.id.home_content2_swirl_title);
        descView = (TextView) root.findViewById(R.id.home_content2_swirl_desc);
        if (rippledButton != null) {
            // The button path goes through onClick and is reported as a button tap.
            rippledButton.setOnClickListener(this);
        }
        if (swirlingView != null) {
            swirlingView.setIsRepeatAnim(DensityUtils2.shouldRepeatAnimation(true));
            // The swirl path goes through clickListener and is reported as a circle tap.
            swirlingView.setOnClickListener(clickListener);
            ViewSetupHelper.setup(swirlingView);
            swirlingView.setCallback(this);
        }
        return root;
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when onCreateView gives it to the swirl.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchScan(false);
        }
    };

    @Override
    public void onSizeMeasured(int width, int height) {
        // Sizes of zero, and a missing swirl view, are skipped so no gradient is built.
        if (width == 0 || height == 0 || swirlingView == null) {
            return;
        }
        // For example, 800 by 600 gives 600, so the gradient radius is 300 px, half the shorter
        // side.
        int radius = Math.min(width, height);
        int red = getResources().getColor(com.ui.lib.R.color.color_home_bg_start_color);
        int blue = getResources().getColor(com.ui.lib.R.color.color_main_bg_blue);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {red, blue});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setGradientRadius(radius / 2);
        swirlingView.setBackgroundDrawable(gradientDrawable);
    }

    // 停止旋转动画
    public void stopAnimation() {
        if (swirlingView != null) {
            swirlingView.stopSwirl();
        }
    }

    // 暂停所有动画
    public void pauseAnimations() {
        if (swirlingView != null) {
            swirlingView.pauseSwirl();
        }
        if (rippledButton != null) {
            rippledButton.pauseRipple();
        }
    }

    // 开启或恢复动画
    public void toggleAnimation() {
        if (swirlingView != null) {
            // The first call starts the swirl. Later calls, after pauseAnimations, resume it
            // instead of starting over.
            if (!swirlingView.isSwirlStarted()) {
                swirlingView.startSwirl();
            } else {
                swirlingView.resumeSwirl();
            }
        }
        if (rippledButton != null) {
            rippledButton.resumeRipple();
        }
    }

    public void setHomeCallback(HomeCardCallback callback) {
        this.callback = callback;
    }

    // 播放按钮动画
    public void playButtonAnimation() {
        // 未点击过，需要播放动画
        if (!clicked || state == 6) {
            if (rippledButton != null) {
                rippledButton.startRipple();
            }
        }
    }

    private void refreshState() {
        // States 1, 2 and 5 are raised to 4 whenever ThreatCounter reports threats, so those
        // threats get the 3/4 layout below.
        state = NetworkStatus.getState(appContext);
        int avThreatCount = ThreatCounter.getCount(appContext);
        threatCount = NetworkStatus.getThreatCount() + avThreatCount;

        switch (state) {
            case 1:
            case 2:
            case 5:
                if (avThreatCount > 0) {
                    state = 4;
                }
                break;
        }

        // By default an empty description hides descView. A null typeface replaces any number font
        // left from an earlier refresh.
        String title = "";
        String desc = "";
        String button = "";
        float titleSize = 0f;
        float descSize = 0f;
        boolean isTitleAllCaps = true;
        Typeface descTypeFace = null;
        Resources resources = appContext.getResources();

        switch (state) {
            case 0:
                title = resolveString(resources, R.string.string_state_risky);
                desc = resolveString(resources, com.ui.lib.R.string.string_not_scanned);
                button = resolveString(resources, R.string.av_app_name);
                titleSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_22);

                descSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_12);
                ActionDispatcher.dispatchAction(appContext, 10498, 1);
                EventTracker.logShow("AntivirusShow", "Activity", null, "NotScanne");
                break;
            case 1:
            case 2:
            case 5:
                // The callback decides between the safe title and the scan title; without a
                // callback the scan title is used. desc stays empty here, so the description is
                // hidden.
                if (callback != null && callback.isSafe()) {
                    EventTracker.logShow("AntivirusShow", "Activity", null, "Safe");
                    title = resolveString(resources, com.ui.lib.R.string.string_safe);
                    ActionDispatcher.dispatchAction(appContext, 10501, 1);
                } else {
                    title = resolveString(resources, com.ui.lib.R.string.string_scan);
                    ActionDispatcher.dispatchAction(appContext, 10502, 1);
                }
                button = resolveString(resources, R.string.av_app_name);
                titleSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_22);
                descSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_12);

                if (callback != null) {
                    callback.setScanning(true);
                    // A stored value of -1 means the prompt was never shown. In that case it is
                    // shown now and the current time is stored.
                    long lastGoNsTime = PrefsUtils.getLong(appContext, "sp_key_home_fragment_go_ns_time", -1L);
                    if (lastGoNsTime < 0) {
                        callback.showNotificationPrompt();
                        PrefsUtils.putLong(appContext, "sp_key_home_fragment_go_ns_time", System.currentTimeMillis());
                    } else {
                        // 提示的间隔天数可配
                        int showPromptDays = ConfigReader.getInt(getActivity(), "notification_security.prop", "show_notification_security_day", 3);
                        // The 24L keeps the product in long arithmetic; with int, any day count
                        // above 24 would overflow. With the default of 3 days the threshold is
                        // 259,200,000 ms.
                        if ((System.currentTimeMillis() - lastGoNsTime) > showPromptDays * 24L * 60 * 60 * 1000) {
                            callback.showNotificationPrompt();
                            PrefsUtils.putLong(appContext, "sp_key_home_fragment_go_ns_time", System.currentTimeMillis());
                        }
                    }
                }

                break;
            case 3:
            case 4:
                EventTracker.logShow("AntivirusShow", "Activity", null, "Danger");
                // With no counted threats the card shows the risky title and days since the last
                // scan. Otherwise the count itself becomes the large 48sp description, with a
                // number font and a title that is not all caps.
                if (threatCount <= 0) {
                    title = resolveString(resources, R.string.string_state_risky);
                    // 未扫描天数
                    int days = TimeUtils.daysBetween(NetworkStatus.getLastScanTime(), System.currentTimeMillis());
                    desc = String.format(Locale.US, getResources().getString(R.string.string_x_days_unscanned), String.valueOf(days));
                    button = resolveString(resources, R.string.av_app_name);
                    titleSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_22);
                    descSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_12);
                    ActionDispatcher.dispatchAction(appContext, 10500, 1);
                } else {
                    title = resolveString(resources, com.ui.lib.R.string.card_title_threats_detected);
                    // For example, 2 NetworkStatus threats plus 1 ThreatCounter threat display as
                    // 3.
                    desc = String.valueOf((threatCount));
                    button = resolveString(resources, R.string.string_resolve_immediately);
                    titleSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_12);
                    descSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_48);
                    descTypeFace = TypefaceLoader.load(appContext, "latto-number.ttf");
                    ActionDispatcher.dispatchAction(appContext, 10499, 1);
                    isTitleAllCaps = false;
                }
                break;
            case 6:
                title = resolveString(resources, R.string.string_state_risky);
                int days = TimeUtils.daysBetween(NetworkStatus.getLastScanTime(), System.currentTimeMillis());
                desc = String.format(Locale.US, getResources().getString(R.string.string_x_days_unscanned), String.valueOf(days));
                button = resolveString(resources, R.string.av_app_name);
                titleSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_22);
                descSize = resolveDimen(resources, com.ui.lib.R.dimen.qb_sp_12);
                ActionDispatcher.dispatchAction(appContext, 10500, 1);
                break;
        }

        // Every field is applied on each refresh, so nothing from a previous state remains,
        // including the text size and caps setting.
        setTitle(title);
        setTitleSize(titleSize);
        setTitleAllCaps(isTitleAllCaps);
        setDescription(desc);
        setDescriptionSize(descSize);
        setDescriptionTypeface(descTypeFace);
        setButtonText(button);
    }

    /**
     * Returns null when there are no resources; the setters pass null to the views, and
     * setDescription treats it as empty.
     */
    private String resolveString(Resources resources, @StringRes int stringId) {
        if (resources != null) {
            return resources.getString(stringId);
        }

        return null;
    }

    /**
     * Resolves the dimension to whole pixels. The setters apply it with COMPLEX_UNIT_PX, so sp
     * scaling happens once, in the resource lookup, and not again in the view.
     */
    private float resolveDimen(Resources resources, @DimenRes int dimenId) {
        if (resources != null) {
            return resources.getDimensionPixelOffset(dimenId);
        }

        return 0f;
    }

    private void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setTitleAllCaps(boolean allCaps) {
        if (titleView != null) {
            titleView.setAllCaps(allCaps);
        }
    }

    private void setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void setDescription(CharSequence desc) {
        if (descView != null) {
            // Null or empty text removes the view from the layout so it takes no space.
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(desc);
            }
        }
    }

    private void setDescriptionSize(float size) {
        if (descView != null) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void setDescriptionTypeface(Typeface typeface) {
        if (descView != null) {
            descView.setTypeface(typeface);
        }
    }

    private void setButtonText(CharSequence buttonText) {
        if (rippledButton != null) {
            rippledButton.setText(buttonText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: refreshState sets state and threatCount, which playButtonAnimation and
        // applyTheme then read. Setting resumed re-enables launchScan.
        resumed = true;
        refreshState();
        playButtonAnimation();
        applyTheme();
        toggleAnimation();
    }

    private void applyTheme() {
        int imgRes;
        int textColor;
        int backgroundRes;
        // Pink theme for state 0, state 6 or any counted threat; otherwise white text on the
        // translucent green button.
        if (state == 0 || threatCount > 0 || state == 6) {
            imgRes = R.drawable.img_home_content2_swirl_pink;
            textColor = getResources().getColor(com.ui.lib.R.color.color_home_text_pink);
            backgroundRes = com.ui.lib.R.drawable.selector_bg_rect_pink_corner_2dp;
        } else {
            imgRes = R.drawable.img_home_content2_swirl_white;
            textColor = Color.WHITE;
            backgroundRes = com.ui.lib.R.drawable.selector_bg_rect_green_corner_2dp_alpha_30;
        }
        if (swirlingView != null) {
            swirlingView.setImageResource(imgRes);
        }
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        if (descView != null) {
            descView.setTextColor(textColor);
        }
        if (rippledButton != null) {
            rippledButton.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses rather than stops, so toggleAnimation can resume the swirl at the next onResume.
        pauseAnimations();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_home_fragment_btn) {
            // 点击了按钮
            launchScan(true);
        }
    }

    /**
     * isFromButtonClick only chooses which click event and action id are reported; state alone
     * decides which activity starts.
     */
    public void launchScan(boolean isFromButtonClick) {
        // Further calls are ignored until the next onResume, so a double tap opens a single
        // activity.
        if (!resumed) {
            return;
        }
        resumed = false;
        if (!clicked) {
            clicked = true;
            PrefsUtils.putBoolean(appContext, "sp_key_home_fragment_click_btn", true);
        }

        switch (state) {
            case 3:
            case 4:
                // 5 * MINUTE_IN_MILLIS is 300,000 ms. A scan less than five minutes old that found
                // NetworkStatus threats opens the result page directly instead of scanning again.
                if (((System.currentTimeMillis() - NetworkStatus.getLastScanTime()) < 5 * DateUtils.MINUTE_IN_MILLIS)
                        && NetworkStatus.getThreatCount() > 0) {
                    EventTracker.logScan(appContext, "fast", "complete", 0L, false, "danger");
                    AntiVirusResultActivity.start(getActivity());

                    if (isFromButtonClick) {
                        EventTracker.logClick("Homepage", "Anti Virus", "Button", "VirusResultPage");
                        ActionDispatcher.dispatchAction(appContext, 10496, 1);
                    } else {
                        EventTracker.logClick("Homepage", "Anti Virus", "Circle", "VirusResultPage");
                        ActionDispatcher.dispatchAction(appContext, 10306, 1);
                    }
                    break;
                }

                // When the scan is older or found none, this starts a fresh fast scan, the same as
                // the next branch but without its extra dispatched action.
                PermissionNotifier.updatePermissionNotification(appContext.getApplicationContext(), 11, 8);
                ResultPageConstants.homePageName = "HomePage";
                AvFastScanActivity.start(getActivity(), "Homepage");

                if (isFromButtonClick) {
                    EventTracker.logClick("Homepage", "Anti Virus", "Button", "VirusScanning");
                    ActionDispatcher.dispatchAction(appContext, 10497, 1);
                } else {
                    EventTracker.logClick("Homepage", "Anti Virus", "Circle", "VirusScanning");
                    ActionDispatcher.dispatchAction(appContext, 10305, 1);
                }
                break;

            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
                PermissionNotifier.updatePermissionNotification(appContext.getApplicationContext(), 11, 8);
                ResultPageConstants.homePageName = "HomePage";
                AvFastScanActivity.start(getActivity(), "Homepage");

                if (isFromButtonClick) {
                    EventTracker.logClick("Homepage", "Anti Virus", "Button", "VirusScanning");
                    ActionDispatcher.dispatchAction(appContext, 10497, 1);
                } else {
                    EventTracker.logClick("Homepage", "Anti Virus", "Circle", "VirusScanning");
                    ActionDispatcher.dispatchAction(appContext, 10305, 1);
                }
                ActionDispatcher.dispatchAction(appContext, 10313, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the swirl, rather than pausing it, because the fragment is being destroyed.
        stopAnimation();
    }

    /**
     * Host hooks used by refreshState. isSafe picks the title, while setScanning(true) and the
     * timed showNotificationPrompt run only in states 1, 2 and 5.
     */
    public interface HomeCardCallback {

        void showNotificationPrompt();

        boolean isSafe();

        boolean setScanning(boolean scanning);
    }

}
