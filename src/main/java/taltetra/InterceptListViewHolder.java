/*
 * Entry row with a fixed title. Clicking it launches PhoneBlockListActivity with the holder's
 * context.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.R;
import com.torteren.block.ui.PhoneBlockListActivity;

/**
 * 拦截名单入口布局
 */
public class InterceptListViewHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private TextView titleText;

    public InterceptListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            titleText = (TextView) itemView.findViewById(R.id.title);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object obj) {
        // The title is fixed; only a CallBlockRowItem sets it, and other objects leave the layout
        // text.
        if (obj != null && obj instanceof CallBlockRowItem) {
            titleText.setText(R.string.manager_intercept_list);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null context, a click does nothing.
        if(context!=null){
            PhoneBlockListActivity.launch(context);
        }
    }
}
