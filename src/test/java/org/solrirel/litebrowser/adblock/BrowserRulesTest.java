/*
 * Checks, under Robolectric, how the ad-block host list is parsed and matched, and how text typed
 * into the address bar is resolved. Before each test, setUp writes a small list into the file that
 * AdBlockManager names and reloads AdBlockHostStore, so the matcher and checker singletons both
 * read that list. The clearing test then deletes the file and relies on isHostFileReady to put the
 * app's own list back. The URL test sets a single search engine in the search preferences, so
 * every search resolves to a known address.
 */
package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.searchconfig.SearchConfig;

import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taltetra.UrlUtils;

/**
 * The ad-block list's rules (what a line lists, which requests are refused, which site's rule
 * applies) and the address bar's URL rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Overwrites the list with one line for each case the parser must handle: a host after an
        // address, a trailing comment, a commented-out line, localhost, and two rules for one
        // site.
        try (FileWriter out = new FileWriter(AdBlockManager.getHostFile(context))) {
            out.write("0.0.0.0 ads.example.com\ntracker.net # trailing comment\n# whole.line.com\n"
                    + "127.0.0.1 localhost\nnews.site##.ad\nnews.site##div[id='x']\n");
        }
        // Without a reload the store would keep what it read earlier, and the matcher and checker
        // would not see this list.
        AdBlockHostStore.getInstance(context).reload();
    }

    @Test
    public void hostFileLinesListHostsAndSiteRules() {
        Set<String> hosts = new HashSet<>();
        Map<String, String> rules = new HashMap<>();
        // Traced: the first line keeps a.com and the second keeps b.com without its comment. The
        // comment line, the blank line and localhost add nothing. The two d.com## lines go into
        // rules, not hosts.
        for (String line : new String[]{"0.0.0.0 a.com", "b.com  # why", "# c.com", "  ", "localhost", "d.com##.x", "d.com##.y"}) {
            AdBlockHostStore.parseLine(line, hosts, rules);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.com", "b.com")), hosts);
        // Rules for one site are joined in file order, with a comma and a space between them.
        assertEquals(".x, .y", rules.get("d.com"));
    }

    @Test
    public void requestsToListedHostsAndTheirSubdomainsAreRefused() {
        AdBlockMatcher matcher = AdBlockMatcher.getInstance(context);
        // shouldBlock takes a full URL or a bare host, compares hosts case-insensitively and
        // matches subdomains of a listed host. nottracker.net is refused no match, so only a
        // whole-label suffix counts.
        assertTrue(matcher.shouldBlock("https://ads.example.com/x.js", "news.site"));
        assertTrue(matcher.shouldBlock("cdn.tracker.net", "news.site"));
        assertTrue(matcher.shouldBlock("http://A.Tracker.NET/p", "news.site"));
        assertFalse(matcher.shouldBlock("https://example.com/", "news.site"));
        assertFalse(matcher.shouldBlock("https://whole.line.com/", "news.site"));
        assertFalse(matcher.shouldBlock("http://nottracker.net/", "news.site"));
        // the page's own site loads even when it is listed
        assertFalse(matcher.shouldBlock("https://www.tracker.net/", "tracker.net"));
        // A null URL is never blocked.
        assertFalse(matcher.shouldBlock(null, "news.site"));
    }

    @Test
    public void aSitesRuleAppliesToItsSubdomainsAndClearingDropsTheList() {
        final String[] found = new String[1];
        // The assertions straight after check rely on onResult having run before check returns.
        AdBlockChecker.AdBlockCallback callback = new AdBlockChecker.AdBlockCallback() {
            @Override
            public void onResult(String rule) {
                found[0] = rule;
            }
        };
        AdBlockChecker.getInstance(context).check("m.news.site", callback);
        // m.news.site gets news.site's joined rules, so a site's rule covers its subdomains.
        assertEquals(".ad, div[id='x']", found[0]);
        AdBlockChecker.getInstance(context).check("other.site", callback);
        // A site with no rule reports null, which overwrites the previous result.
        assertNull(found[0]);

        // Clearing empties the in-memory list and also deletes the file.
        AdBlockHostStore.getInstance(context).clear();
        assertFalse(AdBlockMatcher.getInstance(context).shouldBlock("ads.example.com", "news.site"));
        assertFalse(AdBlockManager.getHostFile(context).exists());
        // the app's own list is copied back on the next check
        assertTrue(AdBlockManager.getInstance(context).isHostFileReady(context));
        // This host is not in setUp's list, so the block comes from the app's own list that was
        // copied back.
        assertTrue(AdBlockMatcher.getInstance(context).shouldBlock("stats.doubleclick.net", "news.site"));
    }

    @Test
    public void rulesAreQuotedIntoTheScript() {
        assertEquals("'div[id=\\'x\\']\\u003c'", AdBlockManager.quote("div[id='x']<"));
    }

    @Test
    public void typedTextBecomesAnAddressOrASearch() {
        // commit writes synchronously, so resolveUrl reads this engine straight away.
        context.getSharedPreferences(SearchConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SearchConfig.KEY_ENGINES, "Local|http://localhost:8080/search?q=%s").commit();
        assertEquals("http://example.com/a?b=1", UrlUtils.resolveUrl(context, " example.com/a?b=1 "));
        assertEquals("http://localhost:8080/x", UrlUtils.resolveUrl(context, "localhost:8080/x"));
        // A scheme that is already typed is kept as typed, upper case included.
        assertEquals("HTTPS://a.b/", UrlUtils.resolveUrl(context, "HTTPS://a.b/"));
        // Text with a space goes to the engine's template, with the space encoded as %20.
        assertEquals("http://localhost:8080/search?q=private%20browser", UrlUtils.resolveUrl(context, "private browser"));
        // A single word with no dot or port is also searched rather than opened.
        assertEquals("http://localhost:8080/search?q=word", UrlUtils.resolveUrl(context, "word"));
        // Blank input resolves to null.
        assertNull(UrlUtils.resolveUrl(context, "  "));

        assertTrue(UrlUtils.isHomeUrl(UrlUtils.HOME_URL));
        // The empty string counts as the home page, as HOME_URL does; another asset page does not.
        assertTrue(UrlUtils.isHomeUrl(""));
        assertFalse(UrlUtils.isHomeUrl("file:///android_asset/back_blank.html"));
        assertEquals("example.com", UrlUtils.getShortUrl("https://WWW.Example.com:443/a"));
        assertEquals("example.com", UrlUtils.getShortUrl("example.com/path"));
    }
}
