/*
 * Common base for about-list row holders, declaring the callback a row calls with its bound item.
 */
package taltetra;

import android.view.View;

public abstract  class AboutUsViewHolder extends BaseHolder {

    public AboutUsViewHolder(View itemView) {
        super(itemView);
    }

    public interface ItemClickListener {
        void onItemClick(AboutUsItem item);
    }

}
