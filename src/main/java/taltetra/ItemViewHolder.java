package taltetra;

import android.view.View;

/**
 * The result cards' holder base under another name: the same as {@link BaseHolder}.
 */
public abstract class ItemViewHolder extends BaseHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
