package com.albeno.security.pro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apus.security.R;

import org.robolectric.Robolectric;

/** Tests' way into the home screen's side drawer, as the user opens a row. */
public final class HomeDrawer {
    private HomeDrawer() {
    }

    /**
     * Starts the home screen and returns its drawer row of the type (DrawerItemFactory's types);
     * what the home screen itself started is dropped, so the next started activity is the row's.
     */
    public static RecyclerView.ViewHolder row(int type) {
        return row(R.id.home_drawer_list, type);
    }

    /** The same for a row of another list of the home screen (its bottom shortcuts, say). */
    public static RecyclerView.ViewHolder row(int listId, int type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // dropped
        }
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == type) {
                return holder;
            }
        }
        throw new AssertionError("no home row of type " + type);
    }

    /** Taps the drawer row of the type and returns the activity it started (null if none yet). */
    public static Intent tap(int type) {
        return tap(R.id.home_drawer_list, type);
    }

    /** Taps the row of the type in the home screen's list and returns the activity it started. */
    public static Intent tap(int listId, int type) {
        View row = row(listId, type).itemView;
        row.performClick();
        return shadowOf((Activity) row.getContext()).getNextStartedActivity();
    }
}
