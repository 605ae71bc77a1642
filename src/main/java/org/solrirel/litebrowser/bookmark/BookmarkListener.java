package org.solrirel.litebrowser.bookmark;

/**
 * What the browser does with the bookmarks and history screen's choices.
 */
public interface BookmarkListener {

    void onBookmarkOpened(String url);

    void onBookmarkOpenedInTab(String url, boolean newTab);

    void onBookmarksChanged();

    void onBookmarkPanelToggled(boolean sticky);

    void onHistoryOpened(String url);

    void onHistoryChanged();

    void onHistoryPanelToggled(boolean sticky);
}
