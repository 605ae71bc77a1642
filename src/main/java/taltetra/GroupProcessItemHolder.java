/*
 * Shows the header row for a group of processes: a title, a child count and a check box that can
 * show a full or partial check. bind reads a SelectableGroup and derives the count and check state
 * from its children, and the check state also depends on the attached GroupActionListener's
 * selection mode. A tap on the check area is reported to that listener with the group's position
 * and the box's current state. Any toggling is left to the listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ui.lib.customview.CommonCheckBox;

import java.util.List;

/**
 * 应用队列的Group 界面的Holder
 */

public class GroupProcessItemHolder extends ViewHolder implements View.OnClickListener {
    /**
     * title
     */
    private TextView titleView;

    /**
     * 数目.
     */
    private TextView countView;

    /**
     * 选择框.
     */
    private CommonCheckBox checkBox;

    /**
     * 选择框外框
     */
    private View checkLayout;

    private View gapView;

    /**
     * Position from the last bind, sent back with check clicks.
     */
    protected int position;

    /**
     * Must be set before bind for the selection-mode rule to apply, and before clicks for them to
     * be reported.
     */
    protected GroupActionListener selectionListener;

    public void setSelectionListener(GroupActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public GroupProcessItemHolder(Context context, View itemView) {
        super(context, itemView);

        titleView = (TextView) itemView.findViewById(com.apus.security.R.id.boost_main_group_process_item_title);
        countView = (TextView) itemView.findViewById(com.apus.security.R.id.boost_main_group_process_item_count);
        checkBox = (CommonCheckBox) itemView.findViewById(com.apus.security.R.id.boost_main_group_process_item_checkbox);
        checkLayout = itemView.findViewById(com.apus.security.R.id.boost_main_group_process_item_checkbox_layout);
        gapView = itemView.findViewById(com.apus.security.R.id.boost_main_group_process_item_gap);

        // Only the check area reacts to taps; the rest of the row gets no handler here.
        if (checkLayout != null) {
            checkLayout.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object object, int position) {
        if (object == null || !(object instanceof SelectableGroup)) {
            return;
        }

        SelectableGroup selectableGroup = (SelectableGroup) object;
        this.position = position;
        if (titleView != null) {
            titleView.setText(selectableGroup.title);
        }
        List subObjectItems = selectableGroup.getChildrenList();
        int size = 0;
        // A null children list counts as zero items.
        if (subObjectItems == null) {
            size = 0;
        } else {
            size = subObjectItems.size();
        }

        if (countView != null) {
            countView.setText(String.valueOf(size));
        }

        // Type 1 groups hide both the count and the check area; the gap view keeps whatever
        // visibility it had.
        switch (selectableGroup.getType()) {
            case 1:
                setCountVisible(false);
                setCheckLayoutVisible(false);
                break;

            default:
                setCountVisible(true);
                setCheckLayoutVisible(true);
                setGapVisible(true);
                if (selectableGroup.getSelectedCount() > 0) {
                    // A type 2 group whose listener is outside selection mode shows unchecked even
                    // when children are selected.
                    if (selectableGroup.getType() == 2 && selectionListener != null && !selectionListener.isSelectionMode()) {
                        setChecked(false);
                    } else {
                        // All children selected gives a full check and some give a partial one: 5
                        // of 5 shows CHECK, 3 of 5 shows PARTLY_CHECK.
                        if (size == selectableGroup.getSelectedCount()) {
                            setCheckType(CommonCheckBox.CheckType.CHECK);
                        } else {
                            setCheckType(CommonCheckBox.CheckType.PARTLY_CHECK);
                        }
                        setChecked(true);
                    }
                } else {
                    setChecked(false);
                }
                break;
        }

    }

    public void setCountVisible(boolean visible) {
        if (countView != null) {
            countView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckLayoutVisible(boolean visible) {
        if (checkLayout != null) {
            checkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a raw View visibility constant, so callers can also pass INVISIBLE, which the boolean
     * setters never produce.
     */
    public void setCountVisibility(int visibility) {
        if (countView != null) {
            countView.setVisibility(visibility);
        }
    }

    public void setGapVisible(boolean visible) {
        if (gapView != null) {
            gapView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckLayoutVisibility(int visibility) {
        if (checkLayout != null) {
            checkLayout.setVisibility(visibility);
        }
    }

    public View getCheckLayout() {
        return checkLayout;
    }

    private void setCheckType(CommonCheckBox.CheckType type) {
        if (checkBox != null) {
            checkBox.setType(type);
        }
    }


    /**
     * Leaves the check type as bind last set it.
     */
    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * @return 是否选择上了
     */
    public boolean isChecked() {
        // Reports unchecked when the layout has no check box.
        return checkBox == null ? false : checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.apus.security.R.id.boost_main_group_process_item_checkbox_layout) {
            if (selectionListener != null) {
                // Taps on a hidden check area are ignored; the last argument is always false from
                // here.
                if (checkLayout != null && checkLayout.getVisibility() == View.VISIBLE) {
                    selectionListener.onGroupCheckChanged(this, position, isChecked(), false);
                }
            }
        }
    }
}
