/*
 * View holder for a settings group header that shows the group title with a divider line above it.
 */
package taltetra;

import android.view.View;
import android.widget.TextView;

import com.apus.security.R;

public class GroupHeaderHolder extends BaseHolder{

    private TitleItem item;
    private View divider;
    private TextView nameView;

    public GroupHeaderHolder(View view) {
        super(view);
        divider = view.findViewById(R.id.id_setting_item_group_line);
        nameView = (TextView) view.findViewById(R.id.id_setting_item_group_name);
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof TitleItem) {
            item = (TitleItem) data;
            if (divider != null) {
                // The header at adapter position 0 hides its divider so the list does not start
                // with a line. Every later header shows its divider to separate the groups. The
                // position is read at bind time.
                divider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            }
            if (nameView != null) {
                nameView.setText(item.title);
            }
        }
    }
}
