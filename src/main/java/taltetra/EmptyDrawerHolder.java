/*
 * Placeholder holder whose bind ignores its content and leaves the view as inflated.
 */
package taltetra;

import android.view.View;

public class EmptyDrawerHolder extends BaseHolder {


    public EmptyDrawerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object content) {

    }
}
