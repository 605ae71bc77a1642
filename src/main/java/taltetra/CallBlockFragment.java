/*
 * A fragment that shows the call-block screen as a fixed sequence of rows in a CommonRecyclerView.
 * The recycler asks recyclerCallback for view holders and for its data. loadItems fills the data
 * from buildItems, where each row is a CallBlockRowItem that carries only a viewType, plus a click
 * listener for type 6, and CallBlockViewFactory turns that type into a view holder. The list
 * refreshes when the page becomes visible to the user, on resume, and when the type-6 row reports
 * a click.
 */
package taltetra;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.BaseItem;
import com.android.commonlib.recycler.CommonRecyclerView;
import com.torteren.block.CallBlockViewFactory;
import com.torteren.block.R;

import java.util.ArrayList;
import java.util.List;

public class CallBlockFragment extends Fragment {
    private CommonRecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calling_block, null);
        recyclerView = (CommonRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setCallback(recyclerCallback);
        // The callback has to be set before load, because load pulls the first set of rows through
        // it.
        recyclerView.load();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onCreateView, for example from a pager, and at
            // that point recyclerView is still null, so the refresh is skipped.
            if(recyclerView != null) {
                recyclerView.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(recyclerView != null) {
            recyclerView.refresh();
        }
    }

    public static CallBlockFragment newInstance() {
        CallBlockFragment fragment = new CallBlockFragment();
        return fragment;
    }

    /**
     * The callback is created when the fragment is constructed, so it already exists when
     * onCreateView hands it to the recycler.
     */
    private CommonRecyclerView.Callback recyclerCallback = new CommonRecyclerView.Callback<BaseItem>() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
            return CallBlockViewFactory.createViewHolder(context, parent, viewType);
        }

        @Override
        public void loadItems(List<BaseItem> itemDataList) {
            // Every load builds new row objects and appends them to the list the recycler
            // supplies, so a refresh never reuses the previous CallBlockRowItem instances.
            List<BaseItem> items = buildItems();
            itemDataList.addAll(items);
        }
    };

    /**
     * The order of these calls is the on-screen order: seven rows of types 4, 1, 2, 3, 7, 7, 6.
     * Type 7 appears twice, and there is no type 5.
     */
    private List<BaseItem> buildItems() {
        List<BaseItem> list = new ArrayList<>();
        addItemType4(list);
        addItemType1(list);
        addItemType2(list);
        addItemType3(list);
        addItemType7(list);
        addItemType7(list);
        addItemType6(list);
        return list;
    }

    private void addItemType1(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        item.viewType = 1;
        list.add(item);
    }

    private void addItemType2(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        item.viewType = 2;
        list.add(item);
    }

    private void addItemType3(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        item.viewType = 3;
        list.add(item);
    }

    private void addItemType4(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        item.viewType = 4;
        list.add(item);
    }

    private void addItemType6(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        // Only the type-6 row gets a listener, and its click reloads the whole list through
        // refreshListener.
        item.clickListener = refreshListener;
        item.viewType = 6;
        list.add(item);
    }

    private void addItemType7(List<BaseItem> list) {
        CallBlockRowItem item = new CallBlockRowItem();
        item.viewType = 7;
        list.add(item);
    }

    CallBlockRowItem.ClickListener refreshListener = new CallBlockRowItem.ClickListener() {

        @Override
        public void onClick() {
            // recyclerView is assigned in onCreateView, so this click can only occur once the rows
            // exist.
            recyclerView.refresh();
        }
    };

}
