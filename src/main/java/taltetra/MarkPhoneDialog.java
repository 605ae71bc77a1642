/*
 * A bottom sheet that shows BlockTagManager's default tags in a four-column grid of MarkTagItem
 * rows, with a close button and an optional cancel button. Each tag row carries the current
 * markName and itemListener, so tapping a tag reaches MarkPhoneListener.onItemSelected.
 * setSelectedType and setShowCancel queue a rebuild on the work looper through itemHandler. The
 * new list is then posted to refreshHandler, which replaces items, applies the cancel visibility
 * and refreshes the grid on the thread that built the dialog.
 */
package taltetra;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import taltetra.BaseItem;
import com.android.commonlib.recycler.CommonRecyclerView;
import com.torteren.block.MarkItemViewFactory;
import com.torteren.block.R;
import com.torteren.block.db.entity.DefaultTag;

import java.util.ArrayList;
import java.util.List;

public class MarkPhoneDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    private View rootView;
    private View closeView;
    private LinearLayout cancelView;

    private TextView titleText;
    private TextView descText;
    private CommonRecyclerView recyclerView;

    private MarkPhoneListener listener;

    public MarkPhoneDialog(Context context) {
        super(context, R.style.BottomDialog);
        initViews(context);

        // Bottom gravity is set here and again in show, which also resets the window size.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setListener(MarkPhoneListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.layout_dialog_mark_phone_bottom_new);
        recyclerView = (CommonRecyclerView) findViewById(R.id.rlv);
        titleText = (TextView) findViewById(R.id.dialog_mark_big_title);
        descText = (TextView) findViewById(R.id.dialog_mark_phone_desc);
        cancelView = (LinearLayout) findViewById(R.id.dialog_mark_phone_cancel);
        cancelView.setOnClickListener(this);

        // Four columns: for example, 10 tags fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setCallback(new CommonRecyclerView.Callback<BaseItem>() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                return MarkItemViewFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void loadItems(List<BaseItem> itemDataList) {
                // The recycler's own load rebuilds items on the thread that calls it, using the
                // same markName and listener as reloadItems.
                items.clear();
                List<DefaultTag> defaultTags = BlockTagManager.getInstance().getDefaultTags();
                for (DefaultTag entity : defaultTags) {
                    MarkTagItem tagItem = new MarkTagItem();
                    tagItem.type = typeDefault;
                    tagItem.entity = entity;
                    tagItem.name = markName;
                    tagItem.listener = itemListener;
                    items.add(tagItem);
                }
                refreshHandler.sendEmptyMessage(2);
                // The same MarkTagItem objects go into both items and the recycler's list.
                itemDataList.addAll(items);
            }

            @Override
            public void onLoadFinished() {
                // Once the grid has loaded, the window is made full width and as tall as its
                // content, so it fits the tag rows.
                super.onLoadFinished();
                Window win = getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                win.setAttributes(lp);
            }

        });
        // The tags come from the database, so they are read on the work looper (reloadItems) and
        // handed to the list on this thread.
        itemHandler.sendEmptyMessage(MSG_RELOAD_ITEMS);

        rootView = findViewById(R.id.root);
        closeView = findViewById(R.id.dialog_mark_phone_close);
        closeView.setOnClickListener(this);
    }

    public void setDescText(String desc) {
        descText.setText(desc);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_mark_phone_cancel) {
            if (listener != null) {
                // Cancel is reported through onItemSelected with the fixed values "-1", "", 4 and
                // "". The listener has to recognise this combination to tell cancel apart from a
                // tag choice.
                listener.onItemSelected("-1", "", 4, "");
            }
        } else if (v.getId() == R.id.dialog_mark_phone_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public interface MarkPhoneListener {
        void onClose();

        void onItemSelected(String num, String name, int type, String mark);
    }

    /**
     * Copied into each MarkTagItem's name when items are built. It only reaches the rows at the
     * next rebuild.
     */
    private String markName;

    /**
     * Cleared and refilled by the recycler's loadItems, and replaced by the new list that
     * refreshHandler receives.
     */
    private List<MarkTagItem> items = new ArrayList<>();

    private final int typeNormal = 1;
    private final int typeSpecial = 2;

    /**
     * Runs on the work looper, so the tag query in reloadItems stays off the UI thread. Message 1
     * rebuilds the tags; message 2 applies showCancel to the cancel button.
     */
    private Handler itemHandler = new Handler(LooperProvider.getWorkLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELOAD_ITEMS:
                    reloadItems();
                    break;
                case MSG_CANCEL_ITEM:

                    if(cancelView != null) {
                        if (showCancel) {
                            cancelView.setVisibility(View.VISIBLE);
                        } else {
                            cancelView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Forwards a tag row's callback to the dialog's listener. The selection is dropped when no
     * listener is set.
     */
    private MarkTagItem.ContactCallback itemListener = new MarkTagItem.ContactCallback() {

        @Override
        public void onContact(String number, String name, int type, String mark) {
            if (listener != null) {
                listener.onItemSelected(number, name, type, mark);
            }
        }
    };


    /**
     * Value 1 means a different thing on each handler: on itemHandler it means rebuild, and on
     * refreshHandler it means apply the list carried in obj.
     */
    private final int typeDefault = 1;
    private final static int MSG_RELOAD_ITEMS = 1;
    private final static int MSG_CANCEL_ITEM = 2;

    /**
     * Builds a separate list and hands it over as the message object, so the list the grid shows
     * is replaced on the UI thread rather than changed on the work looper.
     */
    private void reloadItems() {
        List<MarkTagItem> newItems = new ArrayList<>();
        List<DefaultTag> defaultTags = BlockTagManager.getInstance().getDefaultTags();
        for (DefaultTag entity : defaultTags) {
            MarkTagItem tagItem = new MarkTagItem();
            tagItem.type = typeDefault;
            tagItem.entity = entity;
            tagItem.name = markName;
            tagItem.listener = itemListener;
            newItems.add(tagItem);
        }
        if (refreshHandler != null) {
            refreshHandler.obtainMessage(MSG_RELOAD_ITEMS, newItems).sendToTarget();
        }
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /** Shows the tag with this id (null for none) as the selected one. */
    public void setSelectedType(String type) {
        this.markName = type;
        // itemHandler is assigned in a field initializer, which has run before any method can be
        // called. The rebuild therefore always gets queued.
        if (itemHandler != null) {
            itemHandler.sendEmptyMessage(MSG_RELOAD_ITEMS);
        }
    }

    private boolean showCancel;

    /**
     * The visibility is applied during the rebuild's UI step, together with the new list, rather
     * than directly here.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        if (itemHandler != null) {
            itemHandler.sendEmptyMessage(MSG_RELOAD_ITEMS);
        }
    }

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * dialog, normally the main thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELOAD_ITEMS:
                    if(cancelView != null) {
                        if (showCancel) {
                            cancelView.setVisibility(View.VISIBLE);
                        } else {
                            cancelView.setVisibility(View.GONE);
                        }
                    }

                    // A message without a list keeps the current items but still reapplies them to
                    // the grid.
                    if (msg.obj != null) {
                        items = (List<MarkTagItem>) msg.obj;
                    }
                    if(recyclerView != null) {
                        recyclerView.setItemList(items);
                        recyclerView.refresh();
                    }
                    break;
            }
        }
    };

    @Override
    public void show() {
        // After the window is shown, it is anchored to the bottom again and sized to full width
        // and content height, the same as after a load.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
