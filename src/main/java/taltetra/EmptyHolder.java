/*
 * Placeholder row that displays nothing; it ignores its context and binds no data.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public class EmptyHolder extends BaseHolder {

    public EmptyHolder(Context context, View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object o) {

    }
}
