package org.solrirel.litebrowser.main;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the browser's tabs; the current one is what the shell shows. There is always one tab:
 * closing all tabs leaves a fresh one on the home page.
 */
public class TabManager {
    private final Context context;
    private final PageListener listener;
    private final List<BrowserTab> tabs = new ArrayList<>();
    private BrowserTab currentTab;

    public TabManager(Context context, PageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BrowserTab getCurrentTab() {
        if (currentTab == null) {
            openTab();
        }
        return currentTab;
    }

    public WebView getCurrentWebView() {
        return currentTab == null ? null : currentTab.getWebView();
    }

    /** Opens a new tab on the home page and makes it the current one. */
    public BrowserTab openTab() {
        BrowserTab tab = new BrowserTab(context);
        tab.setListener(listener);
        tabs.add(tab);
        currentTab = tab;
        return tab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void onResume() {
        if (currentTab != null) {
            currentTab.onResume();
        }
    }

    public void onPause() {
        if (currentTab != null) {
            currentTab.onPause();
        }
    }

    public void closeAllTabs() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
        openTab();
    }

    public void destroy() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
    }
}
