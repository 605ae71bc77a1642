package taltetra;

/**
 * Taps on the detail list's children: a file row, or a file cell of a grid row. The checked
 * values are the states before the tap.
 */
public interface GroupChildClickListener {
    void onChildClick(ExpandableGroupHolder holder, int parentPosition, int childPosition);

    void onSubItemClick(ExpandableGroupHolder holder, int parentPosition, int childPosition, int subItemPosition);

    void onChildChecked(ExpandableGroupHolder holder, int groupPosition, int childPosition, boolean isChecked);

    void onSubItemChecked(ExpandableGroupHolder holder, int groupPosition, int childPosition, int subItemPosition, boolean isChecked);
}
