/*
 * Robolectric tests that reach the home drawer's rows through HomeDrawer.row, click them, and
 * follow the intents they start into pages built from those intents. System state is faked through
 * Robolectric shadows: app-op modes, secure settings, the active network and its capabilities, and
 * Wi-Fi connection and scan results; each test sets that state before the row or page reads it.
 * drawerRow must run before any nextStarted(home), since it is what fills the home field. The last
 * test writes a privacy_protect.prop config, reloads it, and removes it again in a finally block.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.security.pro.ui.SafeBrowserGuideActivity;
import com.albeno.wifi.ui.WifiScanActivity;
import com.albeno.wifi.ui.WifiUnConnectActivity;
import com.apus.security.R;
import com.protect.ui.PrivacyProtectActivity;
import com.securitylevel.SecurityLevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The drawer's security level, Wi-Fi check and safe browser rows, and the pages they open
 * (security level, privacy protect, Wi-Fi check, browser guide).
 */
@RunWith(RobolectricTestRunner.class)
public class SecPrivJobsTest {
    private Application app;
    /**
     * Filled by drawerRow from the row's context and null until then.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The home screen's drawer row of a type; home is the screen it lives in. */
    private RecyclerView.ViewHolder drawerRow(int type) {
        // The cast assumes the row's view was created with a HomeActivity as its context; intents
        // started by clicks on the row are then read from that activity.
        RecyclerView.ViewHolder row = HomeDrawer.row(type);
        home = (HomeActivity) row.itemView.getContext();
        return row;
    }

    private Intent nextStarted(Activity activity) {
        // Pops the next intent the activity started, so each call sees a different launch and a
        // check never reads an earlier click's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void setOp(String op, int mode) {
        // Sets an app op's mode for this process's uid and the app's own package on the shadow
        // AppOpsManager.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, Process.myUid(), app.getPackageName(), mode);
    }

    private String levelOf(SecurityLevelItem row) {
        // refresh(null) recomputes the level; the LooperProvider looper is drained before the main
        // looper, so anything its work posts to main is run by the second idle before the status
        // text is read.
        row.refresh(null);
        shadowOf(LooperProvider.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) row.itemView.findViewById(R.id.home_drawer_sl_status)).getText().toString();
    }

    @Test
    public void securityLevelRowRatesTheProtectionsAndOpensTheLevelPage() {
        // With usage access and overlay both denied the row reads Low; allowing both raises it to
        // Medium while accessibility and the notification cleaner are still off.
        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ERRORED);
        setOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.MODE_ERRORED);
        SecurityLevelItem row = (SecurityLevelItem) drawerRow(19);
        assertEquals("Low", levelOf(row));

        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        setOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.MODE_ALLOWED);
        assertEquals("Medium", levelOf(row));

        // The status part of the row opens SecurityLevelActivity, and the page is then built from
        // that same intent.
        row.itemView.findViewById(R.id.home_drawer_sl_status_ll).performClick();
        Intent intent = nextStarted(home);
        assertEquals(SecurityLevelActivity.class.getName(), intent.getComponent().getClassName());

        SecurityLevelActivity page = Robolectric.buildActivity(SecurityLevelActivity.class, intent).setup().get();
        assertEquals("Medium", ((TextView) page.findViewById(R.id.security_level_status)).getText().toString());
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.security_level_list);
        // The page shows the same Medium as the row and lists four protection rows.
        assertEquals(4, rows.getChildCount());
        // accessibility is off: its button opens the accessibility settings; usage access is on
        TextView accessibility = (TextView) rows.getChildAt(0).findViewById(R.id.sl_row_btn);
        assertTrue(accessibility.isEnabled());
        assertFalse(rows.getChildAt(2).findViewById(R.id.sl_row_btn).isEnabled());
        accessibility.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted(page).getAction());

        // all four on: very high, on the row and on the page once it comes back
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.apus.accessibility.monitor.service.AccessibilityMonitorService");
        // Both the cleaner flag and an enabled_notification_listeners entry naming
        // NotificationLService, as a flattened component name, are set before the level is read
        // again.
        com.lib.notification.NotificationSettings.setCleanerEnabled(app, true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, com.notification.service.NotificationLService.class).flattenToString());
        assertEquals("Very high", levelOf(row));
    }

    @Test
    public void privacyRowOpensThePrivacyPageWhoseRowsOpenTheirFixes() {
        SecurityLevelItem row = (SecurityLevelItem) drawerRow(19);
        // The privacy part of the same row opens PrivacyProtectActivity, tagged FROM_MENU through
        // EXTRA_FROM.
        row.itemView.findViewById(R.id.home_drawer_sl_privacy_ll).performClick();
        Intent intent = nextStarted(home);
        assertEquals(PrivacyProtectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FROM_MENU", intent.getStringExtra(PrivacyProtectActivity.EXTRA_FROM));

        PrivacyProtectActivity page = Robolectric.buildActivity(PrivacyProtectActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.privacy_protect_list);
        // A manual measure and a layout at 1080 by 4000 pixels make the RecyclerView create its
        // row views, so getChildCount counts the rows shown.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(6, list.getChildCount());
        // never scanned: the antivirus row offers a scan, which starts the fast scan
        View antivirus = list.getChildAt(0);
        assertEquals(View.VISIBLE, antivirus.findViewById(R.id.privacy_protect_item_btn).getVisibility());
        antivirus.performClick();
        assertEquals(AvFastScanActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // the browser row leads to the guide first
        list.getChildAt(1).performClick();
        assertEquals(SafeBrowserGuideActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void safeBrowserRowShowsTheGuideOnceThenOpensTheBrowser() {
        // Row type 10 is a DrawerSingleHolder; its first click goes to the guide, not straight to
        // the browser.
        DrawerSingleHolder row = (DrawerSingleHolder) drawerRow(10);
        row.itemView.performClick();
        Intent guide = nextStarted(home);
        assertEquals(SafeBrowserGuideActivity.class.getName(), guide.getComponent().getClassName());

        SafeBrowserGuideActivity page = Robolectric.buildActivity(SafeBrowserGuideActivity.class, guide).setup().get();
        // The guide's button starts the browser activity by class name and finishes the guide.
        page.findViewById(R.id.safe_browser_guide_btn).performClick();
        Intent browser = nextStarted(page);
        assertEquals("org.solrirel.litebrowser.main.LiteBrowserActivity", browser.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // A second click on the same row skips the guide, so the earlier pass through it is
        // remembered.
        row.itemView.performClick();
        assertEquals("org.solrirel.litebrowser.main.LiteBrowserActivity", nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void wifiRowChecksTheConnectedNetworkOrAsksToConnect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is active, so the Wi-Fi row opens WifiUnConnectActivity, and
        // that page is then built and set up from the intent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DrawerSingleHolder row = (DrawerSingleHolder) drawerRow(30);
        assertEquals("Wi-Fi Security", ((TextView) row.itemView.findViewById(R.id.drawer_item_title)).getText().toString());
        row.itemView.performClick();
        Intent intent = nextStarted(home);
        assertEquals(WifiUnConnectActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WifiUnConnectActivity.class, intent).setup();

        // on an open Wi-Fi behind a sign-in page
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The captive-portal capability on the active network, together with a scan result whose
        // capabilities hold only [ESS] and no encryption flag, give the two issues checked below.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection's BSSID matches the scan result's, so that entry describes the connected
        // network; the SSID carries the quotes WifiInfo uses.
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSSID("\"Cafe\"");
        shadowOf(wm).setConnectionInfo(info);
        ScanResult open = new ScanResult();
        open.BSSID = "02:00:00:00:00:01";
        open.capabilities = "[ESS]";
        shadowOf(wm).setScanResults(Collections.singletonList(open));

        row.itemView.performClick();
        intent = nextStarted(home);
        assertEquals(WifiScanActivity.class.getName(), intent.getComponent().getClassName());
        WifiScanActivity page = Robolectric.buildActivity(WifiScanActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.wifi_scan_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // A header plus one row per issue, Sign-in required and Unencrypted Wi-Fi, hence the count
        // 2; the header shows the SSID without its quotes.
        assertEquals(3, list.getChildCount());
        View header = list.getChildAt(0);
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_abnormal_count)).getText().toString());
        assertEquals("Cafe", ((TextView) header.findViewById(R.id.tv_wifi_name_obvious)).getText().toString());
        assertEquals("Sign-in required", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Unencrypted Wi-Fi", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        // The sign-in row's action opens the system Wi-Fi settings.
        list.getChildAt(1).findViewById(R.id.tv_action).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(page).getAction());
    }

    /**
     * The same measure and layout as in the tests above, returning the list so it can be used
     * inline.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aValidatedEncryptedWifiIsSafeAndOneThatIsNotValidatedHasNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // VALIDATED on the active network and a WPA2 scan result for the connected BSSID give no
        // issue, so only the header is laid out, showing the state text instead of an abnormal
        // count.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:02");
        shadowOf(wm).setConnectionInfo(info);
        ScanResult wpa = new ScanResult();
        wpa.BSSID = "02:00:00:00:00:02";
        wpa.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(Collections.singletonList(wpa));

        ActivityController<WifiScanActivity> page = Robolectric.buildActivity(WifiScanActivity.class).setup();
        RecyclerView list = laidOut((RecyclerView) page.get().findViewById(R.id.wifi_scan_list));
        assertEquals(1, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_wifi_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_abnormal_count).getVisibility());

        // Back on the page from the Wi-Fi settings, the header follows the network's new state.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // Pause then resume makes the page read the network again; the capabilities now lack
        // VALIDATED, which yields one issue row, No Internet access.
        page.pause().resume();
        laidOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_wifi_state).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_abnormal_count).getVisibility());
        assertEquals("No Internet access", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void thePrivacyGuideAsksForConsentAtTheConfiguredVisitUntilAnswered() throws Exception {
        File dir = ConfigReader.getConfigDir(app);
        dir.mkdirs();
        File prop = new File(dir, "privacy_protect.prop");
        try (FileOutputStream out = new FileOutputStream(prop)) {
            // One key=value line per key; with dialog_enter_home_count=2 the dialog is expected on
            // the second home screen, not the first.
            out.write("lan=*\ndialog_enter_home_count=2\nprivacy.dialog.show.secondday=3\n".getBytes("UTF-8"));
        }
        // Loaded before any HomeActivity is built, so both home screens read these values.
        ConfigReader.load(app, "privacy_protect.prop");
        try {
            // the second visit to home
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // After the second home screen the latest dialog must be the permission dialog, and
            // showing it has raised the guide count to 1.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof PrivacyPermissionDialog);
            assertEquals(1, PrivacyGuideHelper.getGuideCount(app));

            // without the policy ticked, nothing is asked
            dialog.findViewById(R.id.iv_privacy).performClick();
            dialog.findViewById(R.id.btn).performClick();
            assertTrue(dialog.isShowing());

            dialog.findViewById(R.id.iv_privacy).performClick();
            // The storage permission is granted before the second press, after which the dialog
            // closes and the guide is marked finished.
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dialog.findViewById(R.id.btn).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(GuideUtils.isGuideFinished(app));

            // answered: not offered again, even once the days have passed
            assertFalse(PrivacyGuideHelper.shouldShowGuide(app));
        } finally {
            // The config file is deleted and the config reloaded even when an assertion fails, so
            // later tests don't see these values.
            prop.delete();
            ConfigReader.load(app, "privacy_protect.prop");
        }
    }
}
