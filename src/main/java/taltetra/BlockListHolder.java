/*
 * Row that opens PhoneBlockListActivity when its whole item view is tapped, then logs a "Block
 * List" analytics event and dispatches action 10688. There is no data to display, so bind only
 * checks the item type.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.torteren.block.ui.PhoneBlockListActivity;

public class BlockListHolder extends BaseHolder implements View.OnClickListener {

    private Context context;

    public BlockListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {

            itemView.setOnClickListener(this);

        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof CallBlockRowItem)) return;

    }

    @Override
    public void onClick(View v) {
        // Without a context nothing happens, and no event is logged.
        if (context != null) {
            PhoneBlockListActivity.launch(context);
            AnalyticsLogger.logEvent("Call Blocker", "Block List", null);
            ActionDispatcher.dispatchForApp(10688);
        }
    }


}
