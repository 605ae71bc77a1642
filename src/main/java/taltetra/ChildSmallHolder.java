/*
 * Binds one file row of the detail list: the name from the file path, the size and modification
 * date, and a check box. onBind copies the file's check state into checked. The row and box
 * listeners, set once in the constructor, report this holder and its group and child positions to
 * clickListener.
 */
package taltetra;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;
import com.selritec.cache.R;

import java.io.File;

/**
 * A file row of the detail list (documents, voice notes, audio): name, size and date, and a
 * check box.
 */
public class ChildSmallHolder extends ExpandableGroupHolder {
    private final TextView nameView;
    private final TextView summaryView;
    private final CheckBox checkBox;
    /**
     * The state copied in onBind; the box's click handler restores it.
     */
    private boolean checked;

    public ChildSmallHolder(Context context, View view) {
        super(context, view);
        nameView = (TextView) view.findViewById(R.id.wa_clean_child_name);
        summaryView = (TextView) view.findViewById(R.id.wa_clean_child_summary);
        checkBox = (CheckBox) view.findViewById(R.id.wa_clean_child_checkbox);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChildClick(ChildSmallHolder.this, groupPosition, childPosition);
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the box's own toggle so it keeps showing the stored state; the listener
                // gets the pre-tap state, and the box only changes when a later bind sets it.
                checkBox.setChecked(checked);
                if (clickListener != null) {
                    clickListener.onChildChecked(ChildSmallHolder.this, groupPosition, childPosition, checked);
                }
            }
        });
    }

    @Override
    protected void onBind(ChildItem item) {
        CleanListItem file = (CleanListItem) item;
        checked = isChecked(file);
        nameView.setText(new File(file.path).getName());
        // Size, two spaces, then the modification time in the device's short date format.
        summaryView.setText(MemoryFormatter.format(file.size) + "  "
                + DateFormat.getDateFormat(context).format(file.modifiedTime));
        checkBox.setChecked(checked);
    }
}
