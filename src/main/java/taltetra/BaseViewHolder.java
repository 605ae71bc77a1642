package taltetra;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base for the card holders; subclasses supply bind from CardBinder.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements CardBinder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Holders that bind only CardItems override bind(CardItem); others override this.
     */
    @Override
    public void bind(CardType item) {
        if (item instanceof CardItem) {
            bind((CardItem) item);
        }
    }

    public void bind(CardItem item) {
    }
}
