/*
 * List row wrapping call info with a view click callback; getType returns the caller-set type.
 */
package taltetra;

import android.view.View;

public class MarkListItem extends BaseItem {
    public CallBean info;
    public int type;
    public ViewClickListener listener;

    @Override
    public int getType() {
        return type;
    }

    public interface ViewClickListener {
        void onClick(View view);
    }
}
