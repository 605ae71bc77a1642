/*
 * Asks for more data when a downward scroll reaches the last item, keeping the item count of the
 * last request so one end of the list triggers a single call.
 */
package taltetra;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list is scrolled down to its last item.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager layoutManager;
    private int lastItemCount = -1;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(RecyclerView view);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items, showing position 19 stores 20 and calls onLoadMore; further scrolls do
        // nothing until the count changes.
        if (lastVisible >= itemCount - 1 && itemCount != lastItemCount) {
            lastItemCount = itemCount;
            onLoadMore(recyclerView);
        }
    }
}
