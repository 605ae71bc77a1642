/*
 * Binds one grid row of files: each cell shows a Glide thumbnail and a check box, and cells past
 * the row's file count are hidden. The cell listeners are set once in the constructor and read
 * whichever files list was bound last, so one holder can be rebound to any row. Taps and check-box
 * taps go to clickListener with the group, child and cell positions; the check state itself stays
 * on each file and is read through isChecked.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;
import com.bumptech.glide.Glide;
import com.selritec.cache.widget.DetailChildImageItemLayout;

import java.io.File;
import java.util.List;

/**
 * A grid row of the detail list (pictures, videos): a thumbnail and a check box per file.
 */
public class ChildImageHolder extends ExpandableGroupHolder {
    private final DetailChildImageItemLayout layout;
    private List<CleanListItem> files;

    public ChildImageHolder(Context context, View view) {
        super(context, view);
        layout = (DetailChildImageItemLayout) view;
        for (int i = 0; i < layout.getCellCount(); i++) {
            final int index = i;
            layout.getCell(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a tap on a cell with no bound file.
                    if (clickListener != null && files != null && index < files.size()) {
                        clickListener.onSubItemClick(ChildImageHolder.this, groupPosition, childPosition, index);
                    }
                }
            });
            final CheckBox box = layout.getCheckBox(i);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (files == null || index >= files.size()) {
                        return;
                    }
                    // The stored state, not the tap's toggle, is put back on the box, and the
                    // listener receives that pre-tap state.
                    boolean checked = isChecked(files.get(index));
                    box.setChecked(checked);
                    if (clickListener != null) {
                        clickListener.onSubItemChecked(ChildImageHolder.this, groupPosition, childPosition, index, checked);
                    }
                }
            });
        }
    }

    @Override
    protected void onBind(ChildItem item) {
        files = ((ChildRowGroup) item).getItems();
        for (int i = 0; i < layout.getCellCount(); i++) {
            View cell = layout.getCell(i);
            // A short last row, e.g. 2 files in 4 cells, hides cells 2 and 3; INVISIBLE keeps
            // their space so the grid stays aligned.
            if (i >= files.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            CleanListItem file = files.get(i);
            layout.getCheckBox(i).setChecked(isChecked(file));
            ImageView image = layout.getImageView(i);
            try {
                // If starting the load throws, the cell gets the same gray fill as the
                // placeholder.
                Glide.with(context).load(new File(file.path)).placeholder(android.R.color.darker_gray).into(image);
            } catch (Exception e) {
                image.setImageResource(android.R.color.darker_gray);
            }
        }
    }
}
