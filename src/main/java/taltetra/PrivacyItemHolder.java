package taltetra;

import android.view.View;

/**
 * Base class for the privacy-protect rows. A row click reports its bound item to the listener.
 */
public abstract class PrivacyItemHolder extends BaseHolder {

    public PrivacyItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * an interface that used to notify user's action.
     */
    public interface ItemActionListener {
        void onItemAction(PrivacyItem item);
    }
}
