package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The header row of a group in a sectioned list.
 */
public abstract class ContextHeaderViewHolder extends RecyclerView.ViewHolder {
    protected Context holderContext;

    public ContextHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.holderContext = context;
    }

    public abstract void bind(ListEntry entry, int positionInSection);
}
