/*
 * Row with a fixed feedback title. Clicking it calls onConfigChanged with the holder's context on
 * the callback returned by BlockCallbackRegistry.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.R;

public class FeedbackViewHolder extends BaseHolder implements View.OnClickListener{

    private Context context;
    private TextView titleText;

    public FeedbackViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            titleText = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object obj) {
        if (obj != null && obj instanceof CallBlockRowItem) {
            // The title is set only when a CallBlockRowItem is bound, and the item itself is not
            // stored.
            titleText.setText(R.string.feedback_title);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null context, a click does nothing.
        if(context!=null){
            BlockCallbackRegistry.getCallback().onConfigChanged(context);
        }
    }
}
