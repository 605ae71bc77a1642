/*
 * Checks BookmarkHelper's rules for bookmarks and history, and how BookMarkAndHistoryActivity
 * shows them. Both tests write through the helper into the application context. They then read the
 * data back through the helper or through the activity's list, so the assertions see the same
 * store that the screen uses.
 */
package org.solrirel.litebrowser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.R;

import java.util.List;

/**
 * The rules of the bookmark and history store and of their screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHomeRecordsTest {

    @Test
    public void aUrlStandsOnceAndARevisitMovesItToTheTopOfTheHistory() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(BookmarkHelper.addBookmark(context, "A", "http://localhost/a"));
        // Adding a URL that is already bookmarked returns false and leaves one entry.
        assertFalse(BookmarkHelper.addBookmark(context, "A again", "http://localhost/a"));
        assertEquals(1, BookmarkHelper.getBookmarks(context).size());

        BookmarkHelper.addHistory(context, "A", "http://localhost/a");
        BookmarkHelper.addHistory(context, "B", "http://localhost/b");
        // A revisit replaces the URL's earlier row, takes the new title and moves to the top, so
        // the history stays at two entries.
        BookmarkHelper.addHistory(context, "A, later", "http://localhost/a");
        List<BookmarkHelper.Record> history = BookmarkHelper.getHistory(context);
        assertEquals(2, history.size());
        assertEquals("A, later", history.get(0).title);
        assertEquals("http://localhost/b", history.get(1).url);

        // Clearing history leaves bookmarks alone.
        BookmarkHelper.clearHistory(context);
        assertTrue(BookmarkHelper.getHistory(context).isEmpty());
        assertTrue(BookmarkHelper.isBookmarked(context, "http://localhost/a"));
    }

    @Test
    public void historyPageListsVisitsAndALongPressDeletesOnlyThatRow() {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkHelper.addBookmark(context, "Kept", "http://localhost/b1");
        BookmarkHelper.addHistory(context, "First", "http://localhost/h1");
        BookmarkHelper.addHistory(context, "Second", "http://localhost/h2");
        // Page index 1 opens the history tab, which the selected state of tv_tab_history confirms
        // below.
        Intent intent = new Intent(context, BookMarkAndHistoryActivity.class)
                .putExtra(BookMarkAndHistoryActivity.EXTRA_PAGE_INDEX, 1);
        BookMarkAndHistoryActivity activity = Robolectric.buildActivity(BookMarkAndHistoryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_records);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.tv_tab_history).isSelected());

        // Row 0 is the newest visit, Second; only it is deleted, and First remains.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("First", title.getText().toString());

        // The tab switch refills the same list view with the single bookmark.
        activity.findViewById(R.id.tv_tab_bookmark).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(BookmarkHelper.isBookmarked(context, "http://localhost/b1"));
    }
}
