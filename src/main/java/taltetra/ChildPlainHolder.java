package taltetra;

import android.content.Context;
import android.view.View;

/**
 * A file row of the detail list.
 */
public class ChildPlainHolder extends ChildSmallHolder {

    public ChildPlainHolder(Context context, View view) {
        super(context, view);
    }
}
