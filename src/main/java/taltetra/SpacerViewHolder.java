/*
 * Spacer row. bind does no view work for any object, so the row keeps its inflated layout.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public class SpacerViewHolder extends BaseHolder {
    public SpacerViewHolder(Context context, View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object obj) {
        if (obj != null && obj instanceof CallBlockRowItem) {
        }
    }
}
