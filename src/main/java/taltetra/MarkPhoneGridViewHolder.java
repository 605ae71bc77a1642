/*
 * Builds a grid of tag views, four per row, from the default tags. The constructor posts message 1
 * to refreshHandler, which runs on the looper from LooperProvider. That handler's loadItems
 * rebuilds the items list and posts gridType to layoutHandler, which uses the looper of the thread
 * that built the holder and inflates the rows into container. Each tag's click goes through the
 * shared callback to the listener that bind copies from the CallLogItem, so tag clicks before bind
 * are dropped.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.torteren.block.R;
import com.torteren.block.db.entity.DefaultTag;
import com.torteren.block.ui.view.MarkPhoneView;

import java.util.ArrayList;
import java.util.List;

public class MarkPhoneGridViewHolder extends ContextViewHolder {

    /**
     * Type value stored in every MarkTagItem this holder creates.
     */
    private final int itemType = 1;
    /**
     * Written by loadItems and read by layoutHandler when building rows.
     */
    private List<MarkTagItem> items = new ArrayList<>();

    private Context context;
    private LinearLayout container;
    private int itemWidth;

    private Handler refreshHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //刷新界面
                    loadItems();
                    break;
            }
        }
    };

    private final int gridType = 1;

    /**
     * A Handler with no looper argument binds to the looper of the thread constructing the holder,
     * so the rows are added on that thread.
     */
    private Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case gridType:
                    if (container != null) {
                        int rowCount = rowCount(); // 获取行数
                        for (int i = 0; i < rowCount; i++) { // 循环行数
                            View rowView = View.inflate(holderContext, R.layout.layout_item_linear, null);
                            LinearLayout rowLayout = (LinearLayout) rowView.findViewById(R.id.mark_linear);
                            // j covers at most four indices per row, i*4 to i*4+3, and stops at
                            // items.size(). For example, with 10 items the third row (i = 2) gets
                            // only indices 8 and 9.
                            for (int j = i * 4; j < i * 4 + 4 && j != items.size(); j++) {
                                MarkPhoneView phoneView = new MarkPhoneView(context);
                                phoneView.setData(items.get(j));
                                rowLayout.addView(phoneView);
                            }
                            container.addView(rowLayout);
                        }
                    }
                    break;
            }
        }
    };
    private MarkTagItem.ContactCallback callback = new MarkTagItem.ContactCallback() {
        @Override
        public void onContact(String info, String number, int itemType, String markType) {
            // The listener stays null until bind supplies one, so earlier clicks are ignored.
            if (listener != null) {
                listener.onItemSelected(info, number, itemType, markType);
            }
        }
    };
    private CallLogItem data;
    private MarkPhoneDialog.MarkPhoneListener listener; //监听器
    private String keyword;

    public MarkPhoneGridViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        container = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        itemWidth = DensityUtils2.getScreenSize(holderContext)[0] / 4;
        // The constructor starts the load, so the grid is built once per holder and not on each
        // bind.
        if (refreshHandler != null) { // 发送消息
            refreshHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 获取行数
     *
     * @return 行数，每行4个
     */
    private int rowCount() {
        // Ceiling division by 4. For example, 10 items give 2 full rows plus 1 partial row, so 3;
        // 8 give 2; 0 give 0.
        int count = items.size() / 4; // 获取行数
        if (items.size() % 4 != 0) {
            count++;
        }
        return count; // 返回行数
    }

    /**
     * 加载数据
     */
    private void loadItems() {
        // Cleared first so that a repeated load does not duplicate tags.
        items.clear();
        List<DefaultTag> tags = BlockTagManager.getInstance().getDefaultTags(); // 获取数据
        for (int i = 0; i < tags.size(); i++) {
            MarkTagItem item = new MarkTagItem();
            item.type = itemType;
            item.entity = tags.get(i);
            item.name = keyword;
            item.listener = callback; // 点击事件
            items.add(item);
        }
        // The row layout is built in a separate message after the items are filled in.
        if (layoutHandler != null) { // 构建行和列控件
            layoutHandler.sendEmptyMessage(gridType);
        }
    }

    @Override
    public void bind(ListEntry listEntry, BaseItem item, int positionInSection, int sectionIndex) {
        // A non-null item is cast to CallLogItem, and only its listener is kept. The grid's
        // content does not depend on the bound item.
        if (item == null) return;
        data = (CallLogItem) item;
        listener = data.listener; // 监听器
    }
}
