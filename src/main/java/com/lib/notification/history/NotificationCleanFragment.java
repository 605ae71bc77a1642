/*
 * Shows the current notifications from NotificationCleanManager in a recycler list and lets the
 * user open, swipe away or clean all of them, keeping a bottom button, a count label and an empty
 * view in step with the list size. The list is filled through adapterCallback.loadItems whenever
 * the view refreshes, which happens on resume and on a type 1001 event unless a clean is running.
 * Removals are forwarded to the manager through onItemRemoved. Cleaning all records the list size,
 * clears the list through handler message 0, which then posts event 11 with that size, and runs
 * the manager's cleanAll on a background executor. Event bus registration starts in lazyLoad and
 * ends in onDestroy.
 */
package com.lib.notification.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.commonlib.recycler.CommonRecyclerViewForActivity;
import com.android.commonlib.recycler.RecyclerCallback;
import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.security.pro.LazyFragment;
import com.lib.notification.R;

import taltetra.ActionDispatcher;
import taltetra.BackgroundExecutor;
import taltetra.EventBus;
import taltetra.EventMessage;
import taltetra.EventTracker;
import taltetra.NotificationCleanManager;
import taltetra.NotificationItem;
import taltetra.NotificationItemClickHandler;
import taltetra.NotificationItemWrapper;
import taltetra.SwipeDeleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class NotificationCleanFragment extends LazyFragment
        implements View.OnClickListener {

    private CommonRecyclerViewForActivity recyclerView;
    private TextView bottomButton;
    private TextView countText;
    private View bottomLayout;
    /**
     * Size of the list when a clean-all starts; the handler sends it in event 11 after the list is
     * cleared.
     */
    private int cleanCount = 0;
    /**
     * Set true when a clean-all starts and never reset here, so posted-notification events stop
     * reloading the list for the rest of this instance.
     */
    private boolean cleaning;
    private View emptyView;
    protected Activity activity;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment. Message 0
     * is the only case it acts on, and it reads cleanCount, so startCleanAll must set cleanCount
     * before sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (recyclerView != null) {
                        recyclerView.clearItems();
                        EventBus.getInstance().post(new EventMessage(11, Integer.valueOf(cleanCount)));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private NotificationItemClickHandler.ClickListener actionListener = new NotificationItemClickHandler.ClickListener() {
        @Override
        public void onItemClick(NotificationItemWrapper item) {
            // Reports the tap to ActionDispatcher before the notification is opened.
            ActionDispatcher.dispatch(activity, 10526, 1);
            NotificationItem notificationItem = item.notification;
            // An exception from startActivity or PendingIntent.send, such as a cancelled
            // PendingIntent, is swallowed, and removeItem is skipped so the item stays listed.
            try {
                // The stored Intent is preferred and the PendingIntent is used only when the
                // Intent is null. If both are null, nothing launches but the item is still
                // removed.
                if (notificationItem.intent != null) {
                    // The flag is added to the stored Intent object itself, so it stays on it for
                    // any later launch.
                    notificationItem.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(notificationItem.intent);
                } else if (notificationItem.pendingIntent != null) {
                    notificationItem.pendingIntent.send();
                }
                recyclerView.removeItem(item);
            } catch (Exception e) {
                // Just swallow it
            }
        }
    };
    private int itemCount = 0;

    private RecyclerCallback adapterCallback = new RecyclerCallback() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
            return NotificationViewHolderFactory.create(activity, parent, viewType);
        }

        @Override
        public void loadItems(List<RecyclerItem> list) {

            List<NotificationItemWrapper> cards = new ArrayList<>();
            List<NotificationItem> notificationItems = NotificationCleanManager.getNotifications();
            // itemCount keeps the size of the last load. The bottom button shows the count passed
            // to onItemCountChanged.
            itemCount = notificationItems.size();
            for (int i = 0; i < notificationItems.size(); i++) {
                NotificationItemWrapper item = new NotificationItemWrapper();
                item.notification = notificationItems.get(i);
                item.listener = actionListener;
                cards.add(item);
            }
            list.addAll(cards);
        }

        @Override
        public void onItemCountChanged(int count) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView != null) {
                if (count == 0) {
                    NotificationCleanManager.onAllRemoved(activity);
                    updateBottomButton(0);
                } else {
                    updateBottomButton(count);
                }
            }
        }

        @Override
        public void onItemRemoved(RecyclerItem data) {

            if (data instanceof NotificationItemWrapper) {
                NotificationCleanManager.remove(activity, ((NotificationItemWrapper) data).notification);
            }
        }
    };

    public NotificationCleanFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ncunless, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventTracker.logFragmentEvent("type_native_ad", "NotificationCleanActivity", "NCUnlessFragment");
    }


    private void initViews(View view) {
        bottomButton = (TextView) view.findViewById(R.id.notify_clean_bottom_btn);
        recyclerView = (CommonRecyclerViewForActivity) view.findViewById(R.id.notify_clean_ryl);
        recyclerView.setCallback(adapterCallback);
        countText = (TextView) view.findViewById(R.id.notify_clean_count);
        bottomLayout = view.findViewById(R.id.notify_clean_bottom_fl);
        emptyView = view.findViewById(R.id.ll_empty);
        bottomButton.setOnClickListener(this);

        // A swipe removes the item at its adapter position, notifies the adapter, then calls
        // onItemsChanged so the count callbacks and labels update before the action is reported.
        SwipeDeleteCallback swipeDeleteCallback = new SwipeDeleteCallback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                super.onSwiped(viewHolder, direction);
                if (recyclerView != null) {
                    recyclerView.removeItemAt(viewHolder.getAdapterPosition());
                    recyclerView.getAdapter().notifyItemRemoved(viewHolder.getAdapterPosition());
                    recyclerView.onItemsChanged();
                }
                ActionDispatcher.dispatch(activity, 10525, 1);
            }
        };

        ItemTouchHelper ith = new ItemTouchHelper(swipeDeleteCallback);
        ith.attachToRecyclerView(recyclerView);
    }

    public static NotificationCleanFragment newInstance() {
        NotificationCleanFragment fragment = new NotificationCleanFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.notify_clean_bottom_btn) {

            // Two click events are logged: the first carries the current list size, the second the
            // size from the last load. These differ if items were removed since that load.
            EventTracker.logClickEvent("NotifyCleanerPage", "Clean", null, "" + recyclerView.getCurrentListSize());
            EventTracker.logClickEvent("NotifyCleanerPage", "Clean", "Button", "" + itemCount);
            ActionDispatcher.dispatch(activity, 10523, 1);
            startCleanAll();
        }
    }

    /**
     * cleaning is set first so that refresh events arriving during the background clean are
     * ignored. If recyclerView is null, the list is not cleared and cleanCount keeps its old
     * value, but cleanAll still runs.
     */
    private void startCleanAll() {
        cleaning = true;
        if (recyclerView != null) {
            cleanCount = recyclerView.getCurrentListSize();
            handler.sendEmptyMessage(0);
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotificationCleanManager.cleanAll(activity);
            }
        });
    }

    /**
     * Bottom clean button text show list size
     */
    private void updateBottomButton(int count) {

        // getString needs an attached fragment, so nothing is updated after detach.
        if (!isAdded()) return;
        if (bottomButton == null || countText == null) return;
        // For example, a count of 5 puts "5" into both the button and count formats and hides the
        // empty view.
        if (count > 0) {
            bottomButton.setText(String.format(Locale.US, getString(R.string.string_clean_notification), String.valueOf(count)));
            countText.setText(String.format(Locale.US, getString(R.string.string_useless_notification), String.valueOf(count)));
            bottomLayout.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            bottomButton.setText(getString(R.string.string_back));
            bottomLayout.setVisibility(View.GONE);
            // Even with a count of 0, the empty view stays hidden while the recycler list still
            // holds items.
            if (recyclerView != null && recyclerView.getList().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            countText.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onNotificationPosted(EventMessage message) {
        if (message.type == 1001) {
            // Refreshing during a clean-all would reload notifications that are still being
            // removed.
            if (recyclerView == null || cleaning) return;
            recyclerView.refresh(); // Reload the list
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is set before refresh, so the reload runs with the current activity.
        recyclerView.setActivity(activity);
        recyclerView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending message 0 is dropped so the list is not cleared and event 11 is not posted after
        // destroy.
        EventBus.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Log.v("NCUnlessFragment", "onDestroy: end");
    }

    @Override
    public void lazyLoad() {
        EventBus.getInstance().register(this);
    }
}
