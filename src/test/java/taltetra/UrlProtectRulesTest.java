/*
 * Robolectric tests feed UrlProtectorProcessor accessibility events that look like Chrome's
 * address bar and check its verdicts against a local UrlCheckServer and the UrlResultDao store.
 * setUp starts the server with two verdicts, writes url_protector.prop so that url_checker_address
 * points at it, registers Chrome as a browser, turns protection on and builds a new processor.
 * Each test sends bar text through visit and then polls: awaitTips waits for a started
 * UrlRiskTipsActivity, and awaitStored waits for a stored row. Both poll because the lookup can
 * finish off the test thread. The server's request count shows whether the memory or the store
 * answered instead of the server.
 */
package taltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.albeno.global.utils.CommonPrefs;
import com.apus.accessibility.monitor.up.ui.UrlRiskTipsActivity;
import com.localserver.urlcheck.UrlCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The URL protector's lookup order (memory, then the stored verdicts, then the server), the
 * interval before a known risky URL warns again, and what counts as an address in the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlProtectRulesTest {
    /**
     * The package name of the fake browser, and of every event that visit sends.
     */
    static final String CHROME = "com.android.chrome";

    private Application app;
    private UrlCheckServer server;
    private UrlProtectorProcessor processor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UrlCheckServer();
        server.start(0);
        // In these tests, a verdict of 2 (and 3, in the stored row) starts a risk tip, and 1
        // starts none.
        server.put("bad.example", 2);
        server.put("good.example", 1);
        File dir = ConfigReader.getConfigDir(app);
        dir.mkdirs();
        // The file has to exist before ConfigReader.load reads it, or the processor gets no server
        // address.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "url_protector.prop"))) {
            out.write(("url_checker_address=" + server.getUrl() + "\n").getBytes("UTF-8"));
        }
        ConfigReader.load(app, "url_protector.prop");
        // Chrome is registered as an activity for browsable http VIEW intents, and
        // com.example.notes is not; the last test relies on that difference.
        ComponentName browser = new ComponentName(CHROME, CHROME + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        UrlProtectorPrefs.setEnabled(app, true);
        // One protector per process: each test starts with a new one.
        Field instance = UrlProtectorProcessor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a fresh processor, so verdicts held in
        // memory by an earlier test do not carry over.
        instance.set(null, null);
        processor = UrlProtectorProcessor.getInstance(app, new UrlProtectorConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storedVerdictIsUsedBeforeTheServer() throws Exception {
        UrlResultDao dao = new UrlResultDao(app);
        dao.insert(new UrlResultInfo("http://stored.example/", 3, 1L));
        dao.close();

        visit("stored.example/");
        assertEquals("http://stored.example/", awaitTips().getStringExtra(UrlRiskTipsActivity.EXTRA_URL));
        // No request at all shows that the stored row, not the server, gave the verdict.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverVerdictIsKeptInMemoryAndStored() throws Exception {
        visit("good.example");
        awaitStored("http://good.example");
        assertEquals(1, server.getRequestCount());
        // Running the main looper first lets any queued activity start show up before the null
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another page, then the safe one again: memory answers, the server is not asked.
        visit("bad.example");
        awaitTips();
        visit("good.example");
        shadowOf(Looper.getMainLooper()).idle();
        // The count is 2, not 3: bad.example asked the server, but the second good.example was
        // answered from memory.
        assertEquals(2, server.getRequestCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void knownRiskyUrlWarnsAgainOnlyAfterTheInterval() throws Exception {
        visit("bad.example");
        Intent tips = awaitTips();
        // This creates and shows the tip page with the Intent of the warning.
        org.robolectric.Robolectric.buildActivity(UrlRiskTipsActivity.class, tips).setup();

        // Within url_risk_interval (10 minutes) the same risky page warns no more.
        visit("good.example");
        // Waiting until the good.example lookup has finished keeps the request count at 2 before
        // bad.example comes back.
        awaitStored("http://good.example");
        visit("bad.example");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once it has passed, memory warns again without asking the server.
        CommonPrefs.putLong(app, "url_risk_show", System.currentTimeMillis() - 11 * 60 * 1000L);
        visit("good.example");
        visit("bad.example");
        awaitTips();
        // Still 2 requests, so both visits after the interval were answered from memory.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void onlyAShownWebAddressIsRead() {
        assertEquals("http://bad.example/a", UrlNodeParser.getUrl(node("bad.example/a", false)));
        assertEquals("https://bad.example", UrlNodeParser.getUrl(node("https://bad.example", false)));
        // Being typed, a search, or no address at all.
        assertNull(UrlNodeParser.getUrl(node("bad.example", true)));
        assertNull(UrlNodeParser.getUrl(node("how to bad.example", false)));
        assertNull(UrlNodeParser.getUrl(node("localhost", false)));
        // Another app's bar is not read.
        assertNull(DeviceStateHelper.getBrowser("com.example.notes"));
        AccessibilityEvent other = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        other.setPackageName("com.example.notes");
        processor.onAccessibilityEvent(other);
        // A shown time of 0 for the other package means the processor did not act on its event.
        assertEquals(0, UrlProtectorPrefs.getProtectingShownTime("com.example.notes", app));
    }

    private static AccessibilityNodeInfo node(String text, boolean focused) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setFocused(focused);
        return node;
    }

    private void visit(String text) {
        AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
        bar.setViewIdResourceName(CHROME + ":id/url_bar");
        bar.setText(text);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(CHROME);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(bar);
        processor.onAccessibilityEvent(event);
    }

    private Intent awaitTips() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the Intent from the queue, so later null checks only
            // see new starts.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                assertEquals(UrlRiskTipsActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no risk tips");
    }

    private void awaitStored(String url) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // A new DAO is opened and closed on each pass, so every query reads the store fresh.
            UrlResultDao dao = new UrlResultDao(app);
            UrlResultInfo info = dao.query(url);
            dao.close();
            if (info != null) {
                // The memory entry is written just before the store.
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not stored: " + url);
    }
}
