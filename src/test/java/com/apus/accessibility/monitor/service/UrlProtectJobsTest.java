/*
 * Runs the URL protector with a local URL-check server, a config file that points at it, and a
 * browser registered on the shadow package manager. setUp must write and load that config before
 * the service works so that checks reach this server, and tearDown stops the server after each
 * test. The test drives the accessibility service by hand: it marks the service enabled in secure
 * settings, calls onServiceConnected, then feeds it address-bar events built by addressBarEvent.
 * Because the verdict comes from the server, the risk page's start is polled for by
 * awaitStartedActivity.
 */
package com.apus.accessibility.monitor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.albeno.security.pro.ui.SettingActivity;
import com.albeno.security.pro.ui.SwitchButton;
import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;
import com.apus.accessibility.monitor.up.ui.UrlRiskTipsActivity;
import com.apus.security.R;
import com.localserver.urlcheck.UrlCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import taltetra.ConfigReader;
import taltetra.UrlProtectorPrefs;

/**
 * The URL protector from the settings row to the risk page: the row sends the user to turn the
 * accessibility service on, the service's start turns the protector on, and a risky address in a
 * browser's address bar, judged by the URL-check server's replacement, opens the risk page.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlProtectJobsTest {
    /**
     * Package name used both for the registered browser and for the events the service should
     * treat as coming from it.
     */
    static final String CHROME = "com.android.chrome";

    private Application app;
    private UrlCheckServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UrlCheckServer();
        // The config is written after start so that it records the address getUrl reports for the
        // running server.
        server.start(0);
        // Registers bad.example, the host the test later expects to open the risk page; the server
        // counts every check it receives.
        server.put("bad.example", 2);
        File dir = ConfigReader.getConfigDir(app);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "url_protector.prop"))) {
            out.write(("url_checker_address=" + server.getUrl() + "\n").getBytes("UTF-8"));
        }
        // Loads the file just written, so url_checker_address now points at this server.
        ConfigReader.load(app, "url_protector.prop");
        // A browser is installed: it opens web links.
        ComponentName browser = new ComponentName(CHROME, CHROME + ".Main");
        // The activity must exist before an intent filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void riskyAddressInABrowserOpensTheRiskPage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        RecyclerView.ViewHolder row = urlProtectorRow(settings);
        SwitchButton button = (SwitchButton) row.itemView.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
        // The row starts off because accessibility is not enabled yet.
        assertFalse(button.isChecked());

        // Accessibility is off: the row asks to turn it on and opens its settings.
        row.itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button is found by its label text, searching the whole decor view tree.
        findButton(dialog.getWindow().getDecorView(), settings.getString(R.string.string_immediately_protect)).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The user turns the service on; the system connects it and the row turns on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        AccessibilityMonitorService service = Robolectric.setupService(AccessibilityMonitorService.class);
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isChecked());

        // Another app's screen is not the protector's.
        int toasts = ShadowToast.shownToastCount();
        service.onAccessibilityEvent(addressBarEvent("com.example.notes", "bad.example/login"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The browser shows a risky address.
        service.onAccessibilityEvent(addressBarEvent(CHROME, "bad.example/login"));
        assertEquals(app.getString(R.string.url_protector_protecting_tips,
                app.getApplicationInfo().loadLabel(app.getPackageManager())), ShadowToast.getTextOfLatestToast());
        Intent tips = awaitStartedActivity();
        assertEquals(UrlRiskTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("http://bad.example/login", tips.getStringExtra(UrlRiskTipsActivity.EXTRA_URL));
        assertEquals(1, server.getRequestCount());
        // Building the risk page from that intent checks that it accepts it.
        Robolectric.buildActivity(UrlRiskTipsActivity.class, tips).setup();

        // With the service on, a tap on the row turns the protector off.
        row.itemView.performClick();
        assertFalse(button.isChecked());
        // Both the switch and UrlProtectorPrefs change, so the row click writes the stored flag.
        assertFalse(UrlProtectorPrefs.isEnabled(app));

        // On again; the service connecting again, with a settings page open, leaves it on.
        row.itemView.performClick();
        // Another settings page is opened and its row laid out before the reconnect, so the check
        // covers a reconnect while a settings screen is live.
        urlProtectorRow(Robolectric.buildActivity(SettingActivity.class).setup().visible().get());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UrlProtectorPrefs.isEnabled(app));
    }

    /**
     * Keeps the last laid-out holder of the URL protector type and asserts that one was found.
     */
    private static RecyclerView.ViewHolder urlProtectorRow(SettingActivity settings) {
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (h.getItemViewType() == SettingsViewHolderFactory.TYPE_URL_PROTECTOR) {
                row = h;
            }
        }
        assertNotNull(row);
        return row;
    }

    /**
     * Builds a content-changed event whose source root has one child with view id pkg:id/url_bar
     * and the given text. The package name decides whether the service treats the event as the
     * browser's.
     */
    static AccessibilityEvent addressBarEvent(String pkg, String text) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
        bar.setViewIdResourceName(pkg + ":id/url_bar");
        bar.setText(text);
        shadowOf(root).addChild(bar);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(pkg);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    /**
     * Polls for up to 5000 ms: it idles the main looper so posted work runs, pops the next
     * activity started on the application, and sleeps 20 ms between tries. It throws if nothing
     * starts in time.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Depth-first search for a Button whose text equals text exactly; returns null when none
     * matches, so a changed label makes the later click fail.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
