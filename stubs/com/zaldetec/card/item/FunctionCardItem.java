/*
 * Stand-in for the promotion-card module's function card (outside module, not in this tree):
 * a card item of view type `type` whose click reports the promoted function.
 */
package com.zaldetec.card.item;

import com.android.commonlib.recycler.RecyclerItem;

public class FunctionCardItem implements RecyclerItem {
    /** Functions a card can promote: 3 AppLock, 4 CPU cooler, 5 notification security. */
    public static final int FUNCTION_APP_LOCK = 3;

    public int type;
    public OnCardClickListener listener;

    public int getType() {
        return type;
    }

    public interface OnCardClickListener {
        void onCardClick(int adType);
    }
}
