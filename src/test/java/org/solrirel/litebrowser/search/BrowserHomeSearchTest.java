/*
 * Checks how SearchConfig reads engine lines from its preferences and how SearchUtils builds a
 * search URL from the chosen engine. setEngines commits a newline-separated list of name|template
 * lines, so each read that follows sees it.
 */
package org.solrirel.litebrowser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.searchconfig.SearchConfig;

import java.util.List;

/**
 * The search configuration's rules: which engine lines count, the fallbacks, the query's encoding.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHomeSearchTest {

    private static void setEngines(Context context, String lines) {
        context.getSharedPreferences(SearchConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SearchConfig.KEY_ENGINES, lines).commit();
    }

    @Test
    public void linesWithoutANameOrAQuerySlotAreSkippedAndNoSettingMeansTheBuiltInList() {
        Context context = RuntimeEnvironment.getApplication();
        // With no setting, the built-in list has more than one engine.
        assertTrue(SearchConfig.getEngines(context).size() > 1);

        // The first line has no %s and the second has no name, so only Good is kept.
        setEngines(context, "NoSlot|http://localhost/s\n|http://localhost/?q=%s\nGood|http://localhost/?q=%s");
        List<SEInfo> engines = SearchConfig.getEngines(context);
        assertEquals(1, engines.size());
        assertEquals("Good", engines.get(0).name);
    }

    @Test
    public void aRemovedEngineFallsBackToTheFirstAndTheQueryIsEncoded() {
        Context context = RuntimeEnvironment.getApplication();
        setEngines(context, "One|http://localhost/one?q=%s\nTwo|http://localhost/two?q=%s");
        SearchUtils.setCurrentEngine(context, SearchConfig.getEngines(context).get(1));
        // The query is trimmed, & becomes %26 and the space becomes %20.
        assertEquals("http://localhost/two?q=a%26b%20c", SearchUtils.getSearchUrl(context, " a&b c "));

        setEngines(context, "One|http://localhost/one?q=%s");
        // With Two removed, the saved choice falls back to the first engine.
        assertEquals("http://localhost/one?q=x", SearchUtils.getSearchUrl(context, "x"));
    }
}
