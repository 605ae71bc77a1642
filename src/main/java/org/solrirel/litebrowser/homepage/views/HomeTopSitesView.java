package org.solrirel.litebrowser.homepage.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.GridView;

import com.bumptech.glide.Glide;

import taltetra.SharedPrefs;
import taltetra.TopSiteInfo;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.homepage.TopSitesAdapter;
import org.solrirel.litebrowser.main.BrowserController;

/**
 * The home page's grid of top sites. The sites are the setting "sp_key_top_sites" (one
 * "title|url[|icon url]" a line), or the built-in list when that setting is empty.
 */
public class HomeTopSitesView extends GridView {
    public static final String KEY_TOP_SITES = "sp_key_top_sites";

    private final TopSitesAdapter adapter;

    public HomeTopSitesView(Context context) {
        super(context);
        adapter = new TopSitesAdapter(context);
        adapter.initScreenSize();
        setAdapter(adapter);
        setOnItemClickListener(adapter);
        setPortrait(true);
        refresh();
    }

    public void setController(BrowserController controller) {
        adapter.setController(controller);
    }

    public void setPortrait(boolean portrait) {
        setNumColumns(portrait ? 4 : 6);
    }

    /** Reads the sites again and lets their icons load. */
    public void refresh() {
        adapter.setSites(readSites(), false, -1);
        adapter.notifyDataSetChanged();
        Glide.with(getContext()).resumeRequests();
    }

    public void pause() {
        Glide.with(getContext()).pauseRequests();
    }

    /** Ends the grid's touch state: a fling stops and a tap still pending is dropped. */
    public void stop() {
        smoothScrollBy(0, 0);
        cancelPendingInputEvents();
    }

    public void clear() {
        adapter.setSites(null, false, -1);
        adapter.notifyDataSetChanged();
    }

    private List<TopSiteInfo> readSites() {
        String setting = SharedPrefs.getString(getContext(), KEY_TOP_SITES, null);
        String[] lines = TextUtils.isEmpty(setting)
                ? getResources().getStringArray(R.array.browserhome_top_sites)
                : setting.split("\n");
        List<TopSiteInfo> sites = new ArrayList<>();
        for (String line : lines) {
            String[] parts = line.split("\\|");
            if (parts.length < 2) {
                continue;
            }
            TopSiteInfo site = new TopSiteInfo();
            site.title = parts[0].trim();
            site.url = parts[1].trim();
            site.iconUrl = parts.length > 2 ? parts[2].trim() : null;
            sites.add(site);
        }
        return sites;
    }

    /** Shows every row: the grid sits in the home page's list, which does the scrolling. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
