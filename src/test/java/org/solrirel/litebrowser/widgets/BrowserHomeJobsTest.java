/*
 * Exercises the browser's home page and overflow menu through the views a user touches: the search
 * box, a top-site tile, the search panel, and the menu rows for bookmarks, settings, downloads,
 * speed mode and a launcher shortcut. setUp points search at two engines and the top sites at one
 * tile, all under SERVER. The checks compare only the URL last loaded into the WebView found in
 * the tab container. Screens the menu starts are built from the intent the shadow recorded, and
 * results are handed back through receiveResult, so the activities meet only through their
 * intents.
 */
package org.solrirel.litebrowser.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarkHelper;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.search.SearchPanel;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.searchconfig.SearchConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import taltetra.FileUtils;
import taltetra.SharedPrefs;
import taltetra.SpeedModeState;

/**
 * The browser's home page, search, overflow menu and the screens the menu opens, each reached
 * the way the browser reaches it. Pages are addresses of the browser's server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHomeJobsTest {
    /**
     * The base of every page and search address these tests expect to see loaded.
     */
    private static final String SERVER = "http://localhost:8080/browser/";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SearchConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SearchConfig.KEY_ENGINES, "Local|" + SERVER + "search?q=%s\nOther|" + SERVER + "find/%s")
                .commit();
        SharedPrefs.putString(context, HomeTopSitesView.KEY_TOP_SITES, "News|" + SERVER + "news.html");
    }

    private LiteBrowserActivity startBrowser() {
        // Every start in this file carries the isFromSecurity extra.
        Intent intent = new Intent(context, LiteBrowserActivity.class).putExtra("isFromSecurity", true);
        LiteBrowserActivity activity = Robolectric.buildActivity(LiteBrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search that checks the root first and returns the first view of the type, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loadedUrl(Activity activity) {
        WebView webView = find(activity.findViewById(R.id.tab_container), WebView.class);
        assertNotNull("no page in the tab", webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void search(Activity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.et_home_search_bar);
        input.setText(text);
        // Sends the Go action as the keyboard's key would, then idles so the posted load runs.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the menu button in view (the home page's, or the address bar's over a page). */
    private static View menuItem(Activity activity, int id) {
        // Chooses the button by whether the home page is visible. BrowserMenuPopup.getInstance
        // then yields the popup that the button opened, as isShowing confirms.
        boolean home = activity.findViewById(R.id.homepage_view).getVisibility() == View.VISIBLE;
        activity.findViewById(home ? R.id.tv_home_menu : R.id.tv_address_bar_menu).performClick();
        View item = BrowserMenuPopup.getInstance(activity).getContentView().findViewById(id);
        assertTrue(BrowserMenuPopup.getInstance(activity).isShowing());
        return item;
    }

    @Test
    public void aFirstTapOnTheUnfocusedSearchBoxSlidesItToTheTop() {
        LiteBrowserActivity activity = startBrowser();
        EditText input = (EditText) activity.findViewById(R.id.et_home_search_bar);
        // Clears focus, so the tap below is the first one on an unfocused box.
        input.clearFocus();
        View list = activity.findViewById(R.id.recycler_view_home_view);
        View bar = (View) input.getParent();
        assertTrue(bar.getY() > 0);
        // A down and an up at the same point 50 ms apart make a tap, and the 500 ms idle lets the
        // slide finish.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(input.hasFocus());
        // The list is moved up by the bar's starting offset, within 0.5 px, which brings the bar
        // to the top.
        assertEquals(-bar.getY(), list.getTranslationY(), 0.5f);
    }

    @Test
    public void topSiteTileOpensItsPageInTheTab() {
        LiteBrowserActivity activity = startBrowser();
        GridView grid = find(activity.findViewById(R.id.homepage_view), HomeTopSitesView.class);
        // The single "name|url" entry from setUp gives one tile titled News.
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("News", ((TextView) tile.findViewById(R.id.title)).getText().toString());

        grid.performItemClick(tile, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(SERVER + "news.html", loadedUrl(activity));
    }

    @Test
    public void homeSearchUsesTheEngineChosenInTheSearchPanel() {
        LiteBrowserActivity activity = startBrowser();
        search(activity, "private browsing");
        // Before any choice the first engine, Local, is used, and the space becomes %20.
        assertEquals(SERVER + "search?q=private%20browsing", loadedUrl(activity));

        SearchPanel panel = new SearchPanel(activity);
        panel.show(activity.getWindow().getDecorView(), activity, SearchConfig.getEngines(activity));
        ListView list = (ListView) panel.getContentView();
        // Row 1 is Other, whose template puts the query into the path; choosing it closes the
        // panel.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());

        search(activity, "tabs");
        // Later searches use the chosen engine, so "tabs" fills the find/ path.
        assertEquals(SERVER + "find/tabs", loadedUrl(activity));
    }

    @Test
    public void bookmarkSavedFromTheMenuShowsInTheBookmarksAndOpens() {
        LiteBrowserActivity activity = startBrowser();
        // A full URL typed into the search box is opened as an address.
        search(activity, SERVER + "page.html");

        menuItem(activity, R.id.iv_menu_popup_bookmark).performClick();
        assertTrue(BookmarkHelper.isBookmarked(activity, SERVER + "page.html"));

        // The bookmarks row starts BookMarkAndHistoryActivity for a result, which is then built
        // from that intent.
        menuItem(activity, R.id.ll_menu_popup_item_bookmark).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookMarkAndHistoryActivity.class.getName(), started.getComponent().getClassName());
        BookMarkAndHistoryActivity records = Robolectric.buildActivity(BookMarkAndHistoryActivity.class, started).setup().get();
        ListView list = (ListView) records.findViewById(R.id.lv_records);
        assertEquals(1, list.getAdapter().getCount());

        // the search box is emptied and the page left, then the bookmark opens it again
        search(activity, SERVER + "other.html");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(records.isFinishing());
        // Clicking the row finishes the records screen, and its result is delivered to the browser
        // by hand, which then loads page.html again.
        shadowOf(activity).receiveResult(started, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(SERVER + "page.html", loadedUrl(activity));
    }

    @Test
    public void settingsMakeTheDownloadsPrivateAndOpenThePrivacyText() throws Exception {
        // A 2048-byte file written before start gives the download list one row.
        File file = new File(FileUtils.getDownloadDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        LiteBrowserActivity activity = startBrowser();

        menuItem(activity, R.id.ll_menu_popup_item_setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        // The privacy switch makes the download screen open with FLAG_SECURE, which is checked
        // below.
        settings.findViewById(R.id.switch_setting_privacy).performClick();
        settings.findViewById(R.id.tv_setting_privacy_text).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        PrivacyTextActivity text = Robolectric.buildActivity(PrivacyTextActivity.class, privacy).setup().get();
        // The privacy text is loaded from an address under SERVER's privacy/ path.
        assertTrue(shadowOf((WebView) text.findViewById(R.id.webview_guide_privacy_url))
                .getLastLoadedUrl().startsWith(SERVER + "privacy/"));

        menuItem(activity, R.id.ll_menu_popup_item_download).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class, started).setup().get();
        assertTrue((downloads.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ListView list = (ListView) downloads.findViewById(R.id.lv_downloads);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("report.pdf", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void speedModeFromTheHomeMenuStopsNetworkImagesUntilItIsTurnedOff() {
        Intent intent = new Intent(context, LiteBrowserActivity.class).putExtra("isFromSecurity", true);
        // The controller is kept, so the browser can be paused and resumed at the end.
        ActivityController<LiteBrowserActivity> browser = Robolectric.buildActivity(LiteBrowserActivity.class, intent).setup();
        LiteBrowserActivity activity = browser.get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The address bar is hidden on the home page, so menuItem taps the home menu button.
        assertEquals(View.GONE, activity.findViewById(R.id.address_bar).getVisibility());
        menuItem(activity, R.id.ll_menu_popup_item_speed).performClick();
        assertTrue(SpeedModeState.enabled);
        search(activity, SERVER + "page.html");
        WebView page = find(activity.findViewById(R.id.tab_container), WebView.class);
        // While speed mode is on, the page's WebView refuses network images.
        assertTrue(page.getSettings().getBlockNetworkImage());

        menuItem(activity, R.id.ll_menu_popup_item_speed).performClick();
        // A second tap turns speed mode off on the same WebView.
        assertFalse(page.getSettings().getBlockNetworkImage());

        // turned on in the settings screen, it applies when the browser comes back
        menuItem(activity, R.id.ll_menu_popup_item_setting).performClick();
        Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .findViewById(R.id.switch_setting_speed).performClick();
        // Pausing and resuming applies the speed setting changed on the settings screen.
        browser.pause().resume();
        assertTrue(page.getSettings().getBlockNetworkImage());
    }

    @Test
    public void shortcutItemPinsALauncherShortcutThatOpensTheBrowserFromTheShortcut() {
        LiteBrowserActivity activity = startBrowser();
        menuItem(activity, R.id.ll_menu_popup_item_shortcut).performClick();
        // The menu row pins exactly one shortcut through ShortcutManager.
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(LiteBrowserActivity.class.getName(), launch.getComponent().getClassName());
        // The shortcut's launch intent targets the browser and carries the isFromShortCut extra.
        assertTrue(launch.hasExtra("isFromShortCut"));
    }
}
