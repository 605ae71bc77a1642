/*
 * Draws a single pinned header view over an ExpandableListView. Each scroll callback works out
 * which group owns the first visible row. When that group changes, it rebinds the shared header
 * view through StickyHeaderAdapter. It measures the header to the list width and computes an
 * upward offset once the next group's row reaches it. dispatchDraw then paints the header over the
 * children. Touches that land on the drawn header are consumed, and a click the adapter accepts
 * collapses that group and selects it.
 */
package com.android.commonlib.widget.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the top group pinned while its children scroll,
 * pushed up by the next group's header.
 */
public class StickyHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface StickyHeaderAdapter {
        View getHeaderView(int groupPosition);

        void bindHeaderView(View headerView, int groupPosition);

        /**
         * x and y are in the header; true lets the list expand or collapse the group.
         */
        boolean onHeaderClick(int groupPosition, int x, int y);
    }

    private StickyHeaderAdapter stickyAdapter;
    private View headerView;
    private int headerGroup = -1;
    private int headerOffset;
    private boolean headerVisible;

    public StickyHeaderExpandableListView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resetting headerView and headerGroup makes the next scroll ask the new adapter for a header
     * view and bind it. The list registers itself as scroll listener here, so a later
     * setOnScrollListener call would replace it and stop header updates.
     */
    public void setStickyAdapter(ExpandableListAdapter adapter, StickyHeaderAdapter sticky) {
        this.stickyAdapter = sticky;
        headerView = null;
        headerGroup = -1;
        setAdapter(adapter);
        setOnScrollListener(this);
    }

    public void expandAllGroups() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
    }

    private void updateHeader(int firstVisible) {
        // Cleared first so that every early return below leaves the header hidden: no sticky
        // adapter, no rows, or a collapsed or missing group.
        headerVisible = false;
        if (stickyAdapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || !isGroupExpanded(group)) {
            return;
        }
        if (headerView == null) {
            headerView = stickyAdapter.getHeaderView(group);
            if (headerView == null) {
                return;
            }
            // A newly created view has never been bound, so this forces the bind below even when
            // the group is the same as before.
            headerGroup = -1;
        }
        if (group != headerGroup) {
            stickyAdapter.bindHeaderView(headerView, group);
            headerGroup = group;
        }
        // The width is fixed to the list's width; the height is whatever the header asks for.
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = headerView.getMeasuredHeight();
        headerView.layout(0, 0, getWidth(), height);
        headerOffset = 0;
        // Looks for the next group's row among the visible children. Example: header height 60 and
        // that row's top at 40 give an offset of -20, so the header is drawn 20 pixels higher and
        // seems pushed out. If that row is not on screen, the offset stays 0.
        int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int index = next - firstVisible;
        if (next >= 0 && index >= 0 && index < getChildCount()) {
            int top = getChildAt(index).getTop();
            if (top < height) {
                headerOffset = top - height;
            }
        }
        headerVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // The canvas state is saved and restored so the translation does not shift anything
            // drawn later.
            canvas.save();
            canvas.translate(0, headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Height plus offset is the visible bottom of the header. Every event above it is
        // consumed, not only ACTION_UP, so rows under the header never receive touches.
        if (headerVisible && headerView != null && ev.getY() < headerView.getHeight() + headerOffset) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                int group = headerGroup;
                if (stickyAdapter.onHeaderClick(group, (int) ev.getX(), (int) (ev.getY() - headerOffset))) {
                    // The group is collapsed only when the adapter returns true; setSelectedGroup
                    // then moves the list to that group's row.
                    collapseGroup(group);
                    setSelectedGroup(group);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
