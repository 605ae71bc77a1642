/*
 * Hosts the home screen and routes every entry point on it to a feature screen. onCreate records
 * the visit for the guide helpers, sets up the tab pager, drawer, card list and bottom grid, and
 * registers itself as the callback for each of them. Taps from the exit guide, the home cards and
 * the bottom shortcuts all funnel into onItemClick. onResume refreshes the cards every time but
 * checks for a dialog only once per activity instance. Dialogs shown through showDialog are
 * tracked in shownDialog, so a second one is dropped while one is showing, and onDestroy dismisses
 * whichever is up.
 */
package com.albeno.security.pro.ui;

import com.albeno.av.lib.helper.ProtectionHelper;
import com.albeno.av.ui.rtp.RtpService;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.global.utils.SharedPrefsUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuScanActivity;
import com.albeno.security.pro.ui.drawer.HomeDrawerAdapter;
import com.albeno.security.pro.util.PermissionGuideHelper;
import com.batterysave.activity.BatterySaverActivity;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.lib.notification.NotificationEntrance;
import com.lib.notification.history.NCIntroActivity;
import com.notification.nc.NotificationGuideHelper;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.torteren.block.ui.BlockCallingActivity;

import taltetra.ClickableItem;
import taltetra.DrawerSingleHolder;
import taltetra.HomeAntivirusFragment;
import taltetra.HomeBottomAdapter;
import taltetra.HomeBottomItem;
import taltetra.HomeGuideDialog;
import taltetra.HomeGuideManager;
import taltetra.HomeNotificationFragment;
import taltetra.MainPermissionDialog;
import taltetra.MenuFragment;
import taltetra.NetworkStatus;
import taltetra.PrivacyGuideHelper;
import taltetra.PrivacyPermissionDialog;
import taltetra.RateUsManager;
import taltetra.RatingDialog;
import taltetra.RecyclerListHelper;
import taltetra.TabFragmentAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the antivirus and notification security tabs, the memory, junk and app-lock
 * cards, the side drawer and the bottom shortcuts. On resume it shows at most one of the permission guides or the rate-us dialog; back
 * may first show an exit guide.
 */
public class HomeActivity extends AppCompatActivity implements HomeAntivirusFragment.HomeCardCallback,
        HomeBottomItem.HomeBottomItemListener, DrawerSingleHolder.DrawerActionListener, ClickableItem.IntCallback {
    /**
     * Pager positions. They match the order the fragments are added to tabs in onCreate.
     */
    public static final int TAB_ANTIVIRUS = 0;
    public static final int TAB_NOTIFICATION = 1;
    /**
     * Preference flag set through setNeedRefresh and cleared by onResume when it acts on it.
     */
    private static final String KEY_NEED_REFRESH = "sp_key_home_need_refresh";
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_STORAGE = 1;

    private DrawerLayout drawerLayout;
    private ViewPager pager;
    private TabLayout tabLayout;
    private TabFragmentAdapter tabAdapter;
    private final List<MenuFragment> tabs = new ArrayList<>();
    private HomeAntivirusFragment antivirusFragment;
    /**
     * One entry per guide step, each paired with 0L. The list is handed to pickNextGuideStep to
     * choose the step to show.
     */
    private final List<Map.Entry<Integer, Long>> guideSteps = new ArrayList<>();
    /**
     * The dialog last shown. showDialog checks it to keep one dialog at a time, and onDestroy
     * dismisses it.
     */
    private Dialog shownDialog;
    /**
     * Keeps showNextDialog to once per activity instance, so returning from a guide screen does
     * not bring up another dialog.
     */
    private boolean dialogChecked;
    /**
     * Last value reported by the antivirus tab through setScanning.
     */
    private boolean scanning;
    private BoostItemsController homeCards;

    /**
     * Asks the home screen to take its tabs again the next time it resumes.
     */
    public static void setNeedRefresh(Context context, boolean needRefresh) {
        // Stored in preferences, so the request survives until the next onResume reads and clears
        // it.
        PrefsUtils.putBoolean(context, KEY_NEED_REFRESH, needRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registered as the current activity. onDestroy clears the registration for this same
        // instance.
        ActivityNavigator.setCurrentActivity(this);
        // The count is read before the increment below, so zero means this is the first home
        // visit.
        if (PermissionGuideHelper.getEnterHomeCount(this) == 0) {
            // The first home visit may show an exit guide.
            HomeGuideManager.getInstance().setFirstEnterHome(this, true);
        }
        PermissionGuideHelper.increaseEnterHomeCount(this);
        PrefsUtils.putBoolean(this, "key_can_entry", true);
        // Real-time protection resumes, and the virus database is checked once a day.
        RtpService.refresh(this);
        ProtectionHelper.checkAndUpdateDb(getApplicationContext(), null);
        // Saved only while unset, so the first visit's time is kept.
        if (PermissionGuideHelper.getGuideInitTime(this) == 0L) {
            PermissionGuideHelper.saveGuideInitTime(this);
        }
        // Steps 0 to 3; the float-window step (4) has no screen here.
        for (int step = 0; step <= 3; step++) {
            // Every step starts with the same 0L value.
            guideSteps.add(new AbstractMap.SimpleEntry<>(step, 0L));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        findViewById(R.id.home_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // This fragment reports back through isSafe, setScanning and showNotificationPrompt.
        antivirusFragment = new HomeAntivirusFragment();
        antivirusFragment.setHomeCallback(this);
        tabs.add(antivirusFragment);
        tabs.add(new HomeNotificationFragment());
        pager = (ViewPager) findViewById(R.id.home_pager);
        tabLayout = (TabLayout) findViewById(R.id.home_tabs);
        // The adapter wraps the tabs list, so the list order is the pager order.
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabs);
        pager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(pager);
        // Called after setupWithViewPager, which creates the tabs from the adapter. Titles set
        // earlier would have no tabs to go on.
        setTabTitles();
        // The caller can pick the opening tab. Without the extra the antivirus tab is shown.
        pager.setCurrentItem(getIntent().getIntExtra("extra_home_tab", TAB_ANTIVIRUS));

        RecyclerView drawerList = (RecyclerView) findViewById(R.id.home_drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new HomeDrawerAdapter(this, this));

        RecyclerListHelper cardList = new RecyclerListHelper(this, (RecyclerView) findViewById(R.id.home_card_list));
        cardList.bindLayoutManager();
        // Kept so onResume can refresh the cards on every visit.
        homeCards = new BoostItemsController(this, cardList, null, this);

        RecyclerView bottomList = (RecyclerView) findViewById(R.id.home_bottom_list);
        HomeBottomAdapter bottomAdapter = new HomeBottomAdapter(this, this);
        // One column per bottom item puts all shortcuts in a single row. The minimum of 1 matters
        // because GridLayoutManager rejects a span count below 1.
        bottomList.setLayoutManager(new GridLayoutManager(this, Math.max(1, bottomAdapter.getItemCount())));
        bottomList.setAdapter(bottomAdapter);
    }

    private void setTabTitles() {
        int[] titles = {R.string.home_tab_antivirus, R.string.home_tab_notification};
        // Bounded by both the title array and the real tab count, so a missing tab is skipped.
        for (int i = 0; i < titles.length && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before re-rendering. Notifying the pager adapter rebuilds the tabs,
        // so their titles are set again.
        if (PrefsUtils.getBoolean(this, KEY_NEED_REFRESH, false)) {
            setNeedRefresh(this, false);
            tabAdapter.notifyDataSetChanged();
            setTabTitles();
        }
        // The cards read their values again: memory, storage and the locked apps.
        homeCards.refresh();
        // Set before showing, so later resumes skip the dialog check.
        if (!dialogChecked) {
            dialogChecked = true;
            showNextDialog();
        }
    }

    /**
     * One dialog a visit: the next permission guide step that applies, else the rate-us dialog
     * once the splash has been seen enough.
     */
    void showNextDialog() {
        // Step 1 opens the notification intro, 2 the privacy dialog and 3 the storage dialog. A
        // negative result means no step applies and lets the rate-us check run, while any other
        // value shows nothing.
        int step = PermissionGuideHelper.pickNextGuideStep(this, guideSteps, false);
        if (step == 1) {
            // The notification guide's count and time are recorded before its screen opens, so
            // they are counted even if the user backs out at once.
            NotificationGuideHelper.incrementGuideCount(this);
            NotificationGuideHelper.recordGuideShowTime(this);
            startActivity(new Intent(this, NCIntroActivity.class));
        } else if (step == 2) {
            showPrivacyDialog();
        } else if (step == 3) {
            showMainPermissionDialog();
        } else if (step < 0 && RateUsManager.getInstance().hasShownSplashEnough(this)
                && RateUsManager.getInstance().shouldShowRateUs(this)) {
            // Goes through showDialog, so the dialog is dropped if another is already showing.
            showDialog(new RatingDialog(this));
        }
    }

    /** The privacy guide: consent to the policy and the agreement, then the storage permission. */
    private void showPrivacyDialog() {
        // Showing is recorded at once, and the click only when the permissions are granted.
        PrivacyGuideHelper.recordGuideShown(this);
        PrivacyPermissionDialog dialog = new PrivacyPermissionDialog(this);
        dialog.setListener(new PrivacyPermissionDialog.PermissionResultListener() {
            @Override
            public void onPermissionsGranted() {
                PrivacyGuideHelper.recordDialogClick(HomeActivity.this);
            }
        });
        showDialog(dialog);
    }

    private void showMainPermissionDialog() {
        final MainPermissionDialog dialog = new MainPermissionDialog(this);
        dialog.setListener(new MainPermissionDialog.Callback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Runtime permission requests exist only from API 23. On older versions the dialog
                // just closes.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }
            }
        });
        // The guide's time and show count are recorded when it is shown, whether or not the user
        // confirms.
        PermissionGuideHelper.saveMainPermissionGuideTime(this);
        SharedPrefsUtils.putInt(this, "showed_main_permission_guide_count",
                SharedPrefsUtils.getInt(this, "showed_main_permission_guide_count", 0) + 1);
        showDialog(dialog);
    }

    private void showDialog(Dialog dialog) {
        // The new dialog is discarded, not queued, while another is visible.
        if (shownDialog != null && shownDialog.isShowing()) {
            return;
        }
        shownDialog = dialog;
        dialog.show();
    }

    /**
     * Package-private view of the tracked dialog.
     */
    Dialog getShownDialog() {
        return shownDialog;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        HomeGuideManager guides = HomeGuideManager.getInstance();
        // 0 means no guide. The second-back guide is asked only when the first lookup finds none.
        int guideType = guides.getGuideToShow(this);
        if (guideType == 0) {
            guideType = guides.getSecondBackGuideType(this);
        }
        // No guide at all: back behaves as usual.
        if (guideType == 0) {
            super.onBackPressed();
            return;
        }
        final int type = guideType;
        HomeGuideDialog dialog = new HomeGuideDialog(this);
        dialog.setGuideType(type);
        dialog.setCallback(new HomeGuideDialog.Callback() {
            @Override
            public void onEnter() {
                // Entering opens the guided feature without finishing home, while the dialog's
                // back button finishes home.
                openGuideFeature(type);
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Shown directly, without showDialog's check, so this guide replaces the tracked dialog
        // even if another is showing.
        shownDialog = dialog;
        dialog.show();
    }

    /**
     * The screen each exit guide type recommends; the use time keeps that guide away for its
     * configured interval.
     */
    private void openGuideFeature(int type) {
        HomeGuideManager guides = HomeGuideManager.getInstance();
        long now = System.currentTimeMillis();
        // Types 3 to 6 record a use time before opening, and types 1 and 2 do not. Types 2, 4, 5
        // and 6 reuse the bottom shortcut routing. Other values open nothing.
        switch (type) {
            case 1:
                AvFastScanActivity.start(this, "HomeBack");
                break;
            case 2:
                onItemClick(HomeBottomItem.TYPE_JUNK_CLEAN);
                break;
            case 3:
                guides.setWhatsappUseTime(this, now);
                AppCleanActivity.startFromSource(this, false, "com.whatsapp", "HomeBack");
                break;
            case 4:
                guides.setCpuCoolerUseTime(this, now);
                onItemClick(HomeBottomItem.TYPE_CPU_COOLER);
                break;
            case 5:
                guides.setFullScanUseTime(this, now);
                onItemClick(HomeBottomItem.TYPE_AV_FULL_SCAN);
                break;
            case 6:
                guides.setBoostMemoryUseTime(this, now);
                onItemClick(HomeBottomItem.TYPE_BOOST);
                break;
        }
    }

    /**
     * The bottom shortcuts.
     */
    @Override
    public void onItemClick(int type) {
        // Stays null for types that start their own screen and return early, and for unknown
        // types, so nothing more is opened.
        Intent intent = null;
        switch (type) {
            case HomeBottomItem.TYPE_BOOST:
                intent = new Intent(this, NotificationBoostActivity.class);
                break;
            case HomeBottomItem.TYPE_CPU_COOLER:
                intent = new Intent(this, CpuScanActivity.class);
                intent.putExtra("temp", -1f);
                intent.putExtra("from", 1);
                break;
            case HomeBottomItem.TYPE_AV_FULL_SCAN:
                AvFullScanActivity.start(this, "Homepage");
                return;
            case HomeBottomItem.TYPE_BATTERY:
                intent = new Intent(this, BatterySaverActivity.class);
                break;
            case HomeBottomItem.TYPE_JUNK_CLEAN:
                intent = new Intent(this, RubbishScanningActivity.class);
                break;
            case HomeBottomItem.TYPE_NOTIFICATION_CLEAN:
                NotificationEntrance.setFromSource(this, "Homepage");
                NotificationEntrance.startNotificationClean(this);
                return;
            case HomeBottomItem.TYPE_CALL_BLOCK:
                BlockCallingActivity.startFromSource(this, "Homepage");
                return;
        }
        if (intent != null) {
            // Marks screens opened from this path with the home page as their source.
            intent.putExtra("key_statistic_constants_from_source", "Homepage");
            startActivity(intent);
        }
    }

    /**
     * The home cards: 49 memory, 50 junk files, 57 app lock.
     */
    @Override
    public void onHomeCardClick(int viewType) {
        // Any other view type is ignored.
        if (viewType == 49) {
            onItemClick(HomeBottomItem.TYPE_BOOST);
        } else if (viewType == 50) {
            onItemClick(HomeBottomItem.TYPE_JUNK_CLEAN);
        } else if (viewType == 57) {
            AppLockPasswordActivity.start(this);
        }
    }

    /**
     * A drawer row was tapped: the row opens its own screen, the drawer closes.
     */
    @Override
    public void onAction(int type) {
        // Only the drawer closes here. Opening the row's screen is left to the row.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void showNotificationPrompt() {
        // Posted: the antivirus tab asks for it while it is resuming.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(TAB_NOTIFICATION, true);
            }
        });
    }

    /**
     * Safe while the last scan left no threats that the engine still reports.
     */
    @Override
    public boolean isSafe() {
        // True when the threat count is zero or below.
        return NetworkStatus.getThreatCount() <= 0;
    }

    @Override
    public boolean setScanning(boolean scanning) {
        // Reports whether the value changed. Going from false to true returns true, and true to
        // true returns false.
        boolean changed = this.scanning != scanning;
        this.scanning = scanning;
        return changed;
    }

    @Override
    protected void onDestroy() {
        // The registration is cleared and a visible dialog dismissed before super, so the dialog's
        // window does not outlive the activity.
        ActivityNavigator.clearCurrentActivity(this);
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        super.onDestroy();
    }
}
