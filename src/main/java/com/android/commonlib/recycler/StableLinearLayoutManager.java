package com.android.commonlib.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the adapter changing under a running layout
 * (RecyclerView's "inconsistency detected" on fast updates) instead of crashing.
 */
public class StableLinearLayoutManager extends LinearLayoutManager {
    public StableLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the next layout pass picks up the new data
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
