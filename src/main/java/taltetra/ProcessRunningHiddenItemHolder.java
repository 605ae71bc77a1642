/*
 * Binds the same way as a running-process row, then hides the memory-size and summary lines.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public class ProcessRunningHiddenItemHolder extends ProcessRunningItemHolder {
    public ProcessRunningHiddenItemHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
    }

    @Override
    public void bind(Object object, Object subObject, int gIndex, int cIndex) {
        super.bind(object, subObject, gIndex, cIndex);
        // When the parent bind had nothing to show, the lines are left as they were.
        if (object == null || subObject == null) {
            return;
        }
        setSizeVisible(false);
        setSummaryVisible(false);
    }
}
