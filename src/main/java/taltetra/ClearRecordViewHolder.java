/*
 * Renders a single row labelled with the clear-record string. A click on the row is forwarded to
 * the clickListener of the bound CallBlockRowItem.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.R;

public class ClearRecordViewHolder extends BaseHolder implements View.OnClickListener {

    private TextView titleText;
    private CallBlockRowItem data;

    public ClearRecordViewHolder(Context context, View itemView) {
        super(itemView);
        if (itemView != null) {
            titleText = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object obj) {
        // Both the title and the stored item are set only for a CallBlockRowItem; other objects
        // change nothing.
        if (obj != null && obj instanceof CallBlockRowItem) {
            titleText.setText(R.string.clear_call_record);
            data = (CallBlockRowItem) obj;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is ignored until a CallBlockRowItem with a clickListener has been bound.
        if (data != null && data.clickListener != null) {
            data.clickListener.onClick();
        }
    }
}
