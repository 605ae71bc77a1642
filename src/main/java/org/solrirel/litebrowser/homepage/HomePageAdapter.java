/*
 * Feeds the home RecyclerView three fixed rows, shortcuts, search bar and top sites, each backed
 * by a single view instance built once in the constructor. The items list holds ItemType markers
 * whose viewType getItemViewType reports and onCreateViewHolder maps to the matching prebuilt
 * view. Binding does nothing, since those views manage their own content. The host reads the same
 * search bar and top-sites instances through the getters to configure them, and the search bar
 * receives the HomeViewCallback at construction.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.homepage.views.ShortcutsView;
import org.solrirel.widgets.HomeSearchBar;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The row type values are 1, 2 and 4; getItemViewType returns 0 for a missing row, which
     * matches no case below.
     */
    private static final int ITEM_SHORTCUT = 1;

    private static final int ITEM_SEARCHBAR = 2;

    private static final int ITEM_TOPSITES = 4;

    private Context context;

    /**
     * Row order is the order of this list, which addItemTypes fills as shortcut, search bar, top
     * sites.
     */
    private List<ItemType> items;

    /**
     * ItemType does not override equals, so contains() in addItemTypes matches only these exact
     * instances.
     */
    private ItemType shortcutType = new ItemType(ITEM_SHORTCUT);

    private ItemType searchBarType = new ItemType(ITEM_SEARCHBAR);

    private ItemType topSitesType = new ItemType(ITEM_TOPSITES);

    private ShortcutsView shortcutView;

    private HomeSearchBar searchBar;

    private HomeTopSitesView topSites;

    public HomePageAdapter(Context context, HomeViewCallback homeViewCallback) {
        this.items = new ArrayList<>();
        this.context = context;
        this.shortcutView = new ShortcutsView(context);
        this.topSites = new HomeTopSitesView(context);
        this.searchBar = new HomeSearchBar(context, homeViewCallback);
        // Must run after items is assigned, or addItemTypes returns early and the adapter shows no
        // rows.
        addItemTypes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType is unknown or the matching view is missing.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_SHORTCUT:
                if (shortcutView != null) {
                    viewHolder = new ShortcutViewHolder(shortcutView);
                }
                break;
            case ITEM_SEARCHBAR:
                if (searchBar != null) {
                    viewHolder = new SearchBarViewHolder(searchBar);
                }
                break;
            case ITEM_TOPSITES:
                if (topSites != null) {
                    viewHolder = new TopSitesViewHolder(topSites);
                }
                break;
            default:
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Out-of-range or null entries fall back to 0 instead of throwing.
        if (items != null && items.size() > position && items.get(position) != null) {
            viewType = items.get(position).viewType;
        }
        return viewType;
    }

    /**
     * Appends each marker that is not yet present, in fixed order, and notifies only if something
     * was added. The first call on an empty list adds all three rows (size 3) and notifies; a
     * repeat call adds nothing and stays silent.
     */
    public void addItemTypes() {
        if (items == null) {
            return;
        }
        boolean notify = false;
        if (items != null && !items.contains(shortcutType)) {
            notify = true;
            items.add(items.size(), shortcutType);
        }
        if (items != null && !items.contains(searchBarType)) {
            notify = true;
            items.add(items.size(), searchBarType);
        }
        if (items != null && !items.contains(topSitesType)) {
            notify = true;
            items.add(items.size(), topSitesType);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public HomeSearchBar getSearchBar() {
        return searchBar;
    }

    public HomeTopSitesView getTopSites() {
        return topSites;
    }



    class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public ShortcutViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SearchBarViewHolder extends RecyclerView.ViewHolder {

        public SearchBarViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TopSitesViewHolder extends RecyclerView.ViewHolder {

        public TopSitesViewHolder(View itemView) {
            super(itemView);
        }
    }
}
