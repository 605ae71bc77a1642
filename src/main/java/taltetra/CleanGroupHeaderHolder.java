package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selritec.cache.R;

/**
 * The header row of an age group in the detail list: title, file count and size, and a check box
 * for the whole group.
 */
public class CleanGroupHeaderHolder {
    public final View rootView;
    private final TextView titleView;
    private final TextView summaryView;
    private final CheckBox checkBox;
    private final GroupCheckListener listener;
    private int groupPosition;
    private boolean checked;
    private boolean partial;

    public CleanGroupHeaderHolder(Context context, View view, GroupCheckListener listener) {
        this.rootView = view;
        this.listener = listener;
        titleView = (TextView) view.findViewById(R.id.wa_clean_group_title);
        summaryView = (TextView) view.findViewById(R.id.wa_clean_group_summary);
        checkBox = (CheckBox) view.findViewById(R.id.wa_clean_group_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box shows the adapter's state, so the tap is handed on and undone here.
                checkBox.setChecked(checked);
                if (CleanGroupHeaderHolder.this.listener != null) {
                    CleanGroupHeaderHolder.this.listener.onGroupChecked(CleanGroupHeaderHolder.this, groupPosition, checked, partial);
                }
            }
        });
        view.setTag(this);
    }

    public void bind(CleanGroup group, int groupPosition, int selected, int total) {
        this.groupPosition = groupPosition;
        this.checked = total > 0 && selected == total;
        this.partial = selected > 0 && selected < total;
        titleView.setText(group.title);
        summaryView.setText(total + " · " + MemoryFormatter.format(group.getSize()));
        checkBox.setChecked(checked);
    }
}
