/*
 * Binds an expandable group header from an ExpandableGroup, showing its title and switching
 * between two child views by its expanded flag.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torteren.block.R;

/**
 * 展开布局
 */

public class CallRecordGroupViewHolder extends ContextHeaderViewHolder {
    private TextView titleText;
    private View indicatorView;
    private FrameLayout contentLayout;

    ExpandableGroup data;

    public CallRecordGroupViewHolder(Context context, View itemView) {
        super(context, itemView);
        contentLayout = (FrameLayout) itemView.findViewById(R.id.layout_item_call_recordgroup_fl);
        titleText = (TextView) itemView.findViewById(R.id.layout_item_call_recordgroup_tv);
        indicatorView = itemView.findViewById(R.id.layout_item_call_recordgroup_view);
    }

    @Override
    public void bind(ListEntry item, int positionInSection) {
        // Entries that are not ExpandableGroup are ignored, and the holder keeps its previous
        // state.
        if (item == null || !(item instanceof ExpandableGroup)) return;
        data = (ExpandableGroup) item;
        titleText.setText(data.title);
        // Expanded shows the indicator and hides contentLayout, and collapsed does the reverse, so
        // exactly one of the two is visible.
        if (data.expanded) {
            indicatorView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

}
