/*
 * Holds a title TextView looked up at construction. bind sets no text for any object, so the row
 * shows whatever title the inflated layout contains.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.R;

public class TitleViewHolder extends BaseHolder {

    private TextView titleText;

    public TitleViewHolder(Context context, View itemView) {
        super(itemView);
        if (itemView != null) {
            // With a null itemView, titleText stays null.
            titleText = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public void bind(Object obj) {
        if (obj != null && obj instanceof CallBlockRowItem) {
        }
    }

}
