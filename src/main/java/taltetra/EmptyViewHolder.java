/*
 * Header holder with no content. bind does nothing, so the row shows its inflated layout as is.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder extends ContextHeaderViewHolder {
    public EmptyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(ListEntry item, int positionInSection) {

    }
}
