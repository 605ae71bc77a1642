/*
 * Drives LiteBrowserActivity end to end under Robolectric. Each test starts it from an intent,
 * either one produced by a drawer row or a plain one, lets the main looper run, and reaches the
 * current BrowserTab through the activity's private mainController by reflection. setUp serves a
 * temporary folder holding a news page and an ad-block list through BrowserServer and starts
 * UrlCheckServer. It points the app at both servers through system properties, which tearDown
 * clears before stopping the servers. WebView events come from calling the shadow's WebViewClient
 * directly, so page starts, finishes, request interception and certificate errors happen exactly
 * when a test calls them.
 */
package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.R;
import org.solrirel.litebrowser.adblock.AdBlockManager;
import org.solrirel.litebrowser.adblock.AdBlockUpdater;
import org.solrirel.litebrowser.bookmark.BookmarkHelper;

import com.localserver.browser.BrowserServer;
import com.localserver.urlcheck.UrlCheckServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import taltetra.RiskReminderItem;
import taltetra.SafeBrowserItem;
import taltetra.SharedPrefHelper;

/**
 * The private browser's jobs, started the way the app starts them (the drawer's rows), with its
 * pages and its ad-block list served by the browser's server replacement on this machine, and its
 * pages checked by the URL-check server's.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserCoreJobsTest {
    private Context context;
    private BrowserServer server;
    private UrlCheckServer urlCheck;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The temporary folder is the server's root. The list goes under adblock/hosts.txt, and
        // the update test expects the app to fetch it from there.
        File folder = Files.createTempDirectory("browser").toFile();
        new File(folder, "adblock").mkdir();
        Files.write(new File(folder, "news.html").toPath(),
                "<html><title>News</title><img src=\"http://ads.blocked.test/b.png\"></html>".getBytes());
        Files.write(new File(folder, "adblock/hosts.txt").toPath(), "# test list\n0.0.0.0 blocked.test\nnews.site##.ad\n".getBytes());
        // Port 0 lets the system choose a free port, and getUrl reports the real address.
        server = new BrowserServer(folder, 0);
        server.start();
        // Set before any activity starts, so the app reads the local server's address.
        System.setProperty(AdBlockManager.SERVER_URL_KEY, server.getUrl());
        urlCheck = new UrlCheckServer();
        urlCheck.start(0);
        System.setProperty("cloud.url_checker_address", urlCheck.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AdBlockManager.SERVER_URL_KEY);
        System.clearProperty("cloud.url_checker_address");
        server.stop();
        urlCheck.stop();
    }

    /** The intent the drawer row starts, from a plain host activity. */
    private Intent clickDrawerRow(boolean safeBrowserRow) {
        // The host is a plain activity, so the row's click is only recorded by the shadow and the
        // test builds the browser itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (safeBrowserRow) {
            // Marks first-time guidance as done for the safe-browser row, which the assertNotNull
            // below then requires to start an activity.
            SharedPrefHelper.putBoolean("shared_name_safe_browser", context, "isFirstTimeGuidance", false);
            new SafeBrowserItem(host, new View(host)).onClick(new View(host));
        } else {
            new RiskReminderItem(host, new View(host)).onClick(new View(host));
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private LiteBrowserActivity start(Intent intent) {
        LiteBrowserActivity activity = Robolectric.buildActivity(LiteBrowserActivity.class, intent).setup().get();
        // Runs main-thread work that start-up posted with delays of up to half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static BrowserTab currentTab(LiteBrowserActivity activity) {
        // The field name must match the activity's private field; any mismatch fails through
        // getField's AssertionError.
        return ((MainUiController) getField(activity, "mainController")).getTabManager().getCurrentTab();
    }

    private static Object getField(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tab's page as WebView reports it: started, then finished. */
    private static void pageLoads(BrowserTab tab, String url) {
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        client.onPageStarted(tab.getWebView(), url, null);
        client.onPageFinished(tab.getWebView(), url);
        // Runs the work the two callbacks posted to the main thread, such as the history write.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void safeBrowserRowOpensTheBrowserOnItsHomePage() {
        Intent intent = clickDrawerRow(true);
        assertEquals(LiteBrowserActivity.class.getName(), intent.getComponent().getClassName());
        LiteBrowserActivity activity = start(intent);

        // Opened from the safe-browser row, the browser shows its home page and hides the address
        // bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.address_bar).getVisibility());
        assertTrue(currentTab(activity).isHomePage());
    }

    @Test
    public void riskReminderRowLoadsItsPageInATab() {
        Intent intent = clickDrawerRow(false);
        LiteBrowserActivity activity = start(intent);
        BrowserTab tab = currentTab(activity);
        String url = intent.getDataString();

        // The risk-reminder row's data URL is loaded into the first tab, and the activity marks
        // itself as started from that broadcast.
        assertEquals(url, shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertTrue(activity.isSafetyBroadcast);
    }

    @Test
    public void aPageFromTheLocalServerLoadsInATabAndIsBookmarked() {
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        String page = server.getUrl() + "news.html";
        MainUiController controller = (MainUiController) getField(activity, "mainController");
        controller.loadUrl(page.replace("http://", ""));
        BrowserTab tab = currentTab(activity);

        assertEquals(page, shadowOf(tab.getWebView()).getLastLoadedUrl());
        pageLoads(tab, page);
        View tabContainer = activity.findViewById(R.id.tab_container);
        // The loaded tab's WebView is the first child of the tab container.
        assertEquals(tab.getWebView(), ((android.view.ViewGroup) tabContainer).getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_bar).getVisibility());
        // Finishing a page records it at the head of the history.
        assertEquals(page, BookmarkHelper.getHistory(context).get(0).url);

        controller.addBookmark(tab.getUrl(), true);
        assertTrue(BookmarkHelper.isBookmarked(context, page));
    }

    @Test
    public void aListedHostsRequestIsRefusedAfterTheListIsUpdated() throws Exception {
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        // the first start finds the list older than three days and fetches the server's
        AdBlockUpdater updater = AdBlockUpdater.getInstance(context);
        // Waits at most 100 × 20 ms, that is 2 s, for canUpdate to turn true, which the test takes
        // to mean the start-up fetch has finished.
        for (int i = 0; i < 100 && !updater.canUpdate(); i++) {
            Thread.sleep(20);
        }
        assertTrue(updater.canUpdate());

        BrowserTab tab = currentTab(activity);
        String page = server.getUrl() + "news.html";
        tab.loadUrl(page);
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        // Reports news.html as started, so interception runs with it as the current page.
        client.onPageStarted(tab.getWebView(), page, null);

        // A refused request gets a response whose body is empty (the first read returns -1). The
        // page's own URL gets null, which lets WebView load it normally.
        WebResourceResponse refused = client.shouldInterceptRequest(tab.getWebView(), "http://ads.blocked.test/b.png");
        assertNotNull(refused);
        assertEquals(-1, refused.getData().read());
        assertNull(client.shouldInterceptRequest(tab.getWebView(), page));

        // switched off in the ad-block settings, the same request goes through
        org.solrirel.litebrowser.adblock.AdBlockSettingActivity settings = Robolectric.buildActivity(
                org.solrirel.litebrowser.adblock.AdBlockSettingActivity.class).setup().get();
        // Clicking the switch turns blocking off, and the same client then lets the listed request
        // through.
        settings.findViewById(R.id.switch_ad_block_enabled).performClick();
        assertNull(client.shouldInterceptRequest(tab.getWebView(), "http://ads.blocked.test/b.png"));
    }

    @Test
    public void clearingTracesClosesTheTabsAndReturnsHome() {
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        String page = server.getUrl() + "news.html";
        MainUiController controller = (MainUiController) getField(activity, "mainController");
        controller.openUrl(page);
        BrowserTab oldTab = currentTab(activity);
        pageLoads(oldTab, page);
        assertFalse(BookmarkHelper.getHistory(context).isEmpty());

        // Clearing disables the controls at once, and the delayed work that rebuilds the tabs runs
        // during the three-second idle.
        activity.findViewById(R.id.circle_view_main_clear).performClick();
        assertFalse(controller.isControlsEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        BrowserTab newTab = currentTab(activity);
        assertTrue(newTab != oldTab);
        // The old tab's WebView is released, and exactly one new home tab remains with the history
        // emptied.
        assertNull(oldTab.getWebView());
        assertTrue(newTab.isHomePage());
        assertEquals(1, controller.getTabManager().getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertTrue(BookmarkHelper.getHistory(context).isEmpty());
        assertTrue(controller.isControlsEnabled());
    }

    @Test
    public void longPressOnAnInlineImageSavesItWithItsOwnType() throws Exception {
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        String page = server.getUrl() + "news.html";
        ((MainUiController) getField(activity, "mainController")).openUrl(page);
        BrowserTab tab = currentTab(activity);
        pageLoads(tab, page);
        java.io.File dir = new java.io.File(taltetra.FileUtils.getDownloadDir());
        // Gives the download folder 100000 blocks in total, free and available, so a free-space
        // query there finds room.
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        // The data URL declares image/jpeg, and the hit test reports it as an image, so the long
        // press offers saving it.
        String data = "data:image/jpeg;base64," + android.util.Base64.encodeToString(jpeg, android.util.Base64.NO_WRAP);
        shadowOf(tab.getWebView()).setHitTestResult(
                org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, data));

        // The long press is handled (returns true) and shows the popup held by activityListener.
        assertTrue(shadowOf(tab.getWebView()).getOnLongClickListener().onLongClick(tab.getWebView()));
        android.widget.PopupWindow menu = (android.widget.PopupWindow) getField(getField(activity, "activityListener"), "popupWindow");
        assertTrue(menu.isShowing());
        // The copy-address row is hidden for this data image.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.cope_address).getVisibility());
        menu.getContentView().findViewById(R.id.save_image).performClick();

        java.io.File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file's extension comes from the data URL's declared type, and its bytes are
        // the decoded payload.
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(java.util.Arrays.equals(jpeg, java.nio.file.Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void aCertificateTheUserAcceptedForOneHostIsNotTakenForAnother() {
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        BrowserTab tab = currentTab(activity);
        tab.loadUrl("https://own-cert.test/");
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        final int[] proceeded = new int[1];
        // The handler only counts proceed calls, so the count shows whether the browser went
        // ahead.
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0]++;
            }
        };
        android.net.http.SslCertificate cert = new android.net.http.SslCertificate("own-cert.test", "own-cert.test", "", "");
        // The first error for the host the tab loaded shows a warning. Its positive button
        // proceeds exactly once.
        client.onReceivedSslError(tab.getWebView(), handler,
                new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, cert, "https://own-cert.test/"));
        android.app.AlertDialog warning = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        warning.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, proceeded[0]);

        // a frame of the same page from another host with an untrusted certificate is warned of
        client.onReceivedSslError(tab.getWebView(), handler,
                new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, cert, "https://other-cert.test/frame"));
        // The count stays at 1, so the user's acceptance for own-cert.test is not reused for the
        // other host, even with the same certificate.
        assertEquals(1, proceeded[0]);
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPageTheUrlCheckFindsMaliciousIsWarnedOfAndClosedFromTheWarning() throws Exception {
        // Registers the page with the URL-check server before the browser starts, so the first
        // check of this page already sees the entry.
        urlCheck.put(server.getUrl() + "news.html", 2);
        LiteBrowserActivity activity = start(new Intent(context, LiteBrowserActivity.class));
        MainUiController controller = (MainUiController) getField(activity, "mainController");
        String page = server.getUrl() + "news.html";
        controller.openUrl(page);
        pageLoads(currentTab(activity), page);

        android.widget.PopupWindow popup = null;
        // Polls up to 200 × 10 ms and idles the main looper each time, so results posted back from
        // the check run until the controller's websiteCheckPopup field is set.
        for (int i = 0; i < 200 && popup == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            popup = (android.widget.PopupWindow) getField(controller, "websiteCheckPopup");
        }
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_popup_website_check_close).performClick();
        // Closing from the warning sends the tab back to the home page once the delayed work has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(currentTab(activity).isHomePage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
    }
}
