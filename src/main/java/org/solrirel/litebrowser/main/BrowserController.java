package org.solrirel.litebrowser.main;

import android.view.View;

/**
 * What the browser's home page and popups ask of the browser: implemented by
 * {@link MainUiController}, handed to HomeView, TopSitesAdapter, BrowserMenuPopup and
 * WebsiteCheckPopup.
 */
public interface BrowserController {

    TabManager getTabManager();

    void loadUrl(String url);

    void openPromotedApp(boolean fromTopSite);

    void addBookmark(String url, boolean showToast);

    void shareUrl(String url);

    void closeCurrentPage();

    /** The overflow menu, shown below the anchor (for home while the home page shows). */
    void showMenu(View anchor);
}
