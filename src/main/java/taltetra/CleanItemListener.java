package taltetra;

import android.support.v7.widget.RecyclerView;

/**
 * Events of the app clean page's category rows.
 */
public interface CleanItemListener {
    void onItemClick(int type, RecyclerView.ViewHolder holder, int position);

    void onItemLongClick(int type, RecyclerView.ViewHolder holder, int position);

    void onSelectionChanged(int type, boolean isSelected, long size);

    String getPackageName();
}
