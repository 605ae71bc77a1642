package taltetra;

import android.content.Context;
import android.view.View;

/**
 * A grid row of pictures in the detail list.
 */
public class ChildItemHolder extends ChildImageHolder {

    public ChildItemHolder(Context context, View view) {
        super(context, view);
    }
}
