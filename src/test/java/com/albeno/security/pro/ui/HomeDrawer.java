package com.albeno.security.pro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apus.security.R;

import org.robolectric.Robolectric;

/** Tests' way into the home screen's side drawer, as the user opens a row. */
public final class HomeDrawer {
    private HomeDrawer() {
    }

    /** Starts the home screen and returns its drawer row of the type (DrawerItemFactory's types). */
    public static RecyclerView.ViewHolder row(int type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_drawer_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == type) {
                return holder;
            }
        }
        throw new AssertionError("no drawer row of type " + type);
    }
}
