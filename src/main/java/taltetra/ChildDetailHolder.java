package taltetra;

import android.content.Context;
import android.view.View;

/**
 * A file row of the detail list.
 */
public class ChildDetailHolder extends ChildSmallHolder {

    public ChildDetailHolder(Context context, View view) {
        super(context, view);
    }
}
