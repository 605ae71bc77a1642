/*
 * Builds the views and holders for the privacy protection list from an integer item type. Types 1
 * to 6 all inflate the same item layout, and createItemHolder wraps that view in the holder for
 * its type: 1 BrowserItemHolder, 2 AntiVirusItemHolder, 3 SelfWakeItemHolder, 4 AppLockItemHolder,
 * 5 NotificationItemHolder, 6 MemoryItemHolder.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

/**
 * create a item view by the itemType
 */
public class PrivacyItemFactory {

    public static View createItemView(Context ctx,ViewGroup parent,int itemType) {
        View view = null;
        switch (itemType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // attachToRoot is false because the list attaches the view itself; parent only
                // supplies layout params.
                view = LayoutInflater.from(ctx).inflate(R.layout.layout_privacy_protect_item,parent,false);
                break;
        }
        return view;
    }

    public static RecyclerView.ViewHolder createItemHolder(Context ctx,ViewGroup parent,int itemType) {
        PrivacyItemHolder itemHolder = null;
        // Any other type, such as 7, gives a null view here and a null holder, which the caller
        // must handle.
        View itemView = createItemView(ctx,parent,itemType);
        switch (itemType) {
            case 2:
                itemHolder = new AntiVirusItemHolder(ctx,itemView);
                break;
            case 4:
                itemHolder = new AppLockItemHolder(ctx,itemView);
                break;
            case 5:
                itemHolder = new NotificationItemHolder(ctx,itemView);
                break;
            case 3:
                itemHolder = new SelfWakeItemHolder(ctx,itemView);
                break;
            case 6:
                itemHolder = new MemoryItemHolder(ctx,itemView);
                break;
            case 1:
                itemHolder = new BrowserItemHolder(ctx,itemView);
                break;
            default:
                break;
        }
        return itemHolder;
    }
}
