package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A child row of a sectioned list, bound with its group, its item and its positions.
 */
public abstract class ContextViewHolder extends RecyclerView.ViewHolder {
    protected Context holderContext;

    public ContextViewHolder(Context context, View itemView) {
        super(itemView);
        this.holderContext = context;
    }

    public abstract void bind(ListEntry entry, BaseItem item, int positionInSection, int sectionIndex);
}
