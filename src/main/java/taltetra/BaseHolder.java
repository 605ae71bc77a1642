package taltetra;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list holders: the adapter hands each row's item to bind. Result cards bind through
 * bindResultData, which bind calls; refresh redraws a holder with new data.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object data) {
        bindResultData(data);
    }

    public void bindResultData(Object data) {
    }

    public void refresh(Object data) {
    }
}
