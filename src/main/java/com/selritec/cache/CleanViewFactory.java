/*
 * Builds the group header rows and the child rows of the expandable app clean list. Group rows use
 * one layout and a CleanGroupHeaderHolder bound to a check listener. Child rows are chosen by
 * CleanItemTypes code. The three image codes get a grid row sized from
 * AppCleanDetailListActivity's static screen width and column count, and the three small codes get
 * an inflated layout. createChildHolder wraps that view in the holder for the code; any other
 * code, such as TYPE_ITEM_DEFAULT, gives null.
 */
package com.selritec.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.selritec.cache.widget.DetailChildImageItemLayout;

import taltetra.ChildDetailHolder;
import taltetra.ChildImageHolder;
import taltetra.ChildItemHolder;
import taltetra.ChildPlainHolder;
import taltetra.ChildSmallHolder;
import taltetra.ExpandableGroupHolder;
import taltetra.GroupChildClickListener;
import taltetra.GroupCheckListener;
import taltetra.CleanGroupHeaderHolder;

/**
 * Create app clean item view holder. same with {@link CleanItemTypes}
 */
public class CleanViewFactory {
    public static View createGroupView(Context context) {
        return View.inflate(context, R.layout.layout_wa_clean_item_group, null);
    }

    public static CleanGroupHeaderHolder createGroupHolder(Context context, GroupCheckListener listener) {
        return createGroupHolder(context, createGroupView(context), listener);
    }

    public static CleanGroupHeaderHolder createGroupHolder(Context context, View view, GroupCheckListener listener) {
        return new CleanGroupHeaderHolder(context, view, listener);
    }

    public static View createChildView(Context context, int type) {
        switch (type) {
            case CleanItemTypes.TYPE_ITEM_IMG:
            case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
            case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL:
                // Each image row is one line of the grid. Its width fills the parent and its
                // height is set to one cell's width.
                DetailChildImageItemLayout childView = new DetailChildImageItemLayout(context, AppCleanDetailListActivity.columnCount);
                int padding = (int) (context.getResources().getDimension(R.dimen.app_clean_detail_child_image_padding));
                // The padding is counted once more than the number of columns. Example: a 1080 px
                // screen, 8 px padding and 3 columns give (1080 - 8 × 4) / 3 = 349 px, using
                // integer division.
                int width = (AppCleanDetailListActivity.screenWidth - padding * (AppCleanDetailListActivity.columnCount + 1)) / AppCleanDetailListActivity.columnCount;
                childView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                return childView;

            case CleanItemTypes.TYPE_ITEM_SMALL:
            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL:
            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN:
                return View.inflate(context, R.layout.layout_wa_clean_item_detail_small, null);

            default:
                return null;
        }
    }

    /**
     * The plain image code gets ChildImageHolder, while the video and audio detail codes share
     * ChildItemHolder, even though all three use the same grid view.
     */
    public static ExpandableGroupHolder createChildHolder(Context context, int type) {
        View childView = createChildView(context, type);
        switch (type) {
            case CleanItemTypes.TYPE_ITEM_IMG:
                return new ChildImageHolder(context, childView);

            case CleanItemTypes.TYPE_ITEM_IMG_AUDIO_DETAIL:
            case CleanItemTypes.TYPE_ITEM_IMG_VIDEO_DETAIL:
                return new ChildItemHolder(context, childView);

            case CleanItemTypes.TYPE_ITEM_SMALL:
                return new ChildSmallHolder(context, childView);

            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL:
                return new ChildDetailHolder(context, childView);

            case CleanItemTypes.TYPE_ITEM_SMALL_DETAIL_PLAIN:
                return new ChildPlainHolder(context, childView);

        }
        return null;
    }

    public static ExpandableGroupHolder createChildHolder(Context context, int type, GroupChildClickListener listener) {
        ExpandableGroupHolder holder = createChildHolder(context, type);
        // The listener is attached only when both the holder and the listener exist, so an unknown
        // code still returns null without error.
        if (holder != null && listener != null) {
            holder.setClickListener(listener);
        }
        return holder;
    }
}
