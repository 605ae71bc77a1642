package taltetra;

import android.content.Context;
import android.view.View;

/**
 * A media category row of the app clean page; a tap opens its files.
 */
public class DetailItemHolder extends ItemHolder {

    public DetailItemHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
