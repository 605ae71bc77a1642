package com.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list with a header view pinned above its rows (the list's column titles), shown
 * once the list has results.
 */
public class PinnedHeaderExpListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View pinnedHeader;

    public PinnedHeaderExpListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View header) {
        this.pinnedHeader = header;
    }

    /**
     * Shows the pinned header when the list has rows from firstVisible on.
     */
    public void updatePinnedHeader(int firstVisible, boolean animate) {
        if (pinnedHeader == null) {
            return;
        }
        boolean hasRows = getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0
                && firstVisible >= 0;
        pinnedHeader.setVisibility(hasRows ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader(firstVisibleItem, false);
    }
}
