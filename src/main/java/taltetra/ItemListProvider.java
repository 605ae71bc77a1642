/*
 * Static loadItems ignores its context and count and returns null.
 */
package taltetra;

import android.content.Context;

import java.util.List;

public class ItemListProvider {

    public static List<BannerTextCardModel> loadItems(Context context, int count) {
        return null;
    }
}
