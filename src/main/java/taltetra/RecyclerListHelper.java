/*
 * Shows result cards in a RecyclerView and can keep the first card as a separate header outside
 * the list. setItems creates a ListAdapter on first use and swaps its data afterwards. The adapter
 * drops unselected cards, and in header mode also the first card, then binds each card through
 * CardBinder holders from ResultViewFactory. Header updates go through a main-looper Handler, so
 * any thread can schedule them while the header is built and bound on the main thread. The layout
 * manager is created up front but reaches the RecyclerView only through bindLayoutManager().
 */
package taltetra;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.recycler.StableLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A helper to assistance display result views in the new RecyclerView.
 */
public class RecyclerListHelper {


    private Activity activity = null;
    private RecyclerView recyclerView = null;
    StableLinearLayoutManager layoutManager = null;
    public ListAdapter adapter = null;

    private boolean useFirstAsHeader;
    /**
     * Captured once from the first setItems call in header mode and kept across later calls.
     */
    private CardType headerItem;
    /**
     * Built lazily by updateHeader and reused for every later header update.
     */
    private RecyclerView.ViewHolder headerHolder;
    private ViewGroup container;
    private Handler handler = null;

    public RecyclerListHelper(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        layoutManager = new StableLinearLayoutManager(activity);

        // Main-looper handler so updateHeader runs on the UI thread; it reacts to message 100
        // only.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    updateHeader();
                }
            }
        };
    }

    /**
     * Init with a non-null layout manager, like StableLinearLayoutManager
     */
    public void bindLayoutManager() {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItems(List<CardType> items) {
        // The first call fixes header mode inside the adapter; later calls reuse that adapter and
        // redraw every row.
        if (adapter == null) {
            adapter = new ListAdapter(activity, items, useFirstAsHeader);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
        }
        // The header comes from the unfiltered list, matching the adapter, which drops the first
        // raw entry in header mode.
        if (useFirstAsHeader && items != null && items.size() > 0 && headerItem == null) {
            headerItem = items.get(0);
        }
        if (headerItem != null) {
            scheduleHeaderUpdate();
        }
    }

    /**
     * remove a item.
     * @param item
     */
    public void removeItem(CardType item) {
        // Removes by equality and does not notify the RecyclerView on its own.
        if (adapter != null) {
            adapter.removeItem(item);
        }
    }

    /**
     * Should called after add or remove item.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Scheduled even without an adapter; updateHeader returns early when there is no header or
        // container.
        scheduleHeaderUpdate();
    }

    /**
     * Posts a header update to the main thread.
     */
    public void scheduleHeaderUpdate() {
        handler.obtainMessage(100).sendToTarget();
    }

    private void updateHeader() {
        // Without a header card or a container to hold it, nothing is drawn and scheduled updates
        // do nothing.
        if (headerItem == null || container == null) {
            return;
        }

        if (headerHolder == null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // Created with a null parent because it goes into container, not the RecyclerView; if
            // the factory returns null, the next update tries again.
            headerHolder = ResultViewFactory.createViewHolder(activity.getApplicationContext(), headerItem.getViewType(), inflater, null);
            if (headerHolder != null) {
                container.addView(headerHolder.itemView);
            }
        }
        // Every update rebinds, so changes to headerItem's fields show after
        // scheduleHeaderUpdate().
        if (headerHolder != null && headerItem != null) {
            ((CardBinder)headerHolder).bind(headerItem);
        }
    }


    public static View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // do nothing
        }
    };


    /**
     * Handle list display of items
     */
    public static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater = null;
        private List<CardType> items = null;
        private Context context = null;
        private Context appContext = null;
        private boolean skipFirst  = false;

        public ListAdapter(Context context, List<CardType> models, boolean skipFirst) {
            this.skipFirst = skipFirst;
            // Holds a filtered copy, so removeItem never changes the caller's list.
            this.items = filterItems(models);
            this.context = context;
            appContext = this.context.getApplicationContext();
            inflater = LayoutInflater.from(this.context.getApplicationContext());
        }

        public void removeItem(CardType item) {
            if (items != null) {
                if (items.contains(item)) {
                    items.remove(item);
                }
            }
        }

        /**
         * Removes the unselected items, and the first entry when skipFirst is set.
         * @param originItems
         * @return
         */
        private List<CardType> filterItems(List<CardType> originItems) {
            if (originItems == null) {
                return null;
            }

            // Copies first so removals leave the caller's list untouched. For [A selected, B
            // unselected, C selected] the result is [A, C], or [C] with skipFirst.
            List<CardType> list =  new ArrayList<>(originItems);
            int index = 0;
            for (Iterator<CardType> iterator = list.iterator(); iterator.hasNext(); ) {
                CardType item = iterator.next();
                if (!item.isSelected()) {
                    iterator.remove();
                } else if (skipFirst && index==0) {
                    iterator.remove();
                }
                index++;
            }

            return list;

        }

        public void replaceItems(List<CardType> items) {
            this.items = filterItems(items);
        }

        @Override
        public int getItemCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past the end of the filtered list are ignored.
            if (position >= getItemCount()) {
                return;
            }
            if (holder == null) {
                return;
            }

            // Holders from ResultViewFactory are cast to CardBinder for binding, so each one has
            // to implement it.
            CardType item = items.get(position);

            if (item == null) {
                return;
            }

            ((CardBinder)holder).bind(item);

            // Every card is bound; only CardItem cards get the entrance animation handling below.
            if(!(item instanceof CardItem)) {
                return;
            }
            CardItem recyclerItem = (CardItem) item;
            // isEnabled() decides whether animation handling applies at all, while the enabled
            // field records whether this card has already slid in.
            if (recyclerItem.isEnabled()) {
                if (recyclerItem.enabled) {
                    // Slide the card in only once
                    recyclerItem.enabled = false;
                    // The card starts 400 px below its place and springs up over 500 ms.
                    ObjectAnimator translateAnimator = AnimUtils.ofFloat(holder.itemView, "translationY",
                            new float[]{400f, 0f});
                    SpringInterpolator interpolator = new SpringInterpolator();
                    interpolator.setFactor(0.5f);
                    translateAnimator.setInterpolator(interpolator);
                    translateAnimator.setDuration(500);
                    translateAnimator.start();
                } else {
                    // Later binds of an already animated card reset the view through ViewHelper
                    // instead of animating again.
                    ViewHelper.reset(holder.itemView);
                }
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ResultViewFactory.createViewHolder(appContext, viewType, inflater,  parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (items == null || items.size() == 0) {
                // -1 marks an empty list or an out-of-range position.
                return -1;
            }
            if (position < 0 || position >= getItemCount()) {
                return -1;
            }
            return items.get(position).getViewType();
        }
    }

}
