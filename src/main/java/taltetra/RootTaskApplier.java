/*
 * Reads the current boost state, logs it when debug is set, and passes it to the callback with
 * mode false.
 */
package taltetra;

import android.content.Context;
import android.util.Log;

public class RootTaskApplier {

    private Context context = null;

    private static boolean debug = false;

    public RootTaskApplier(Context context) {
        this.context = context;
    }

    public interface Callback {
        void onResult(BoostState state, boolean mode);
    }

    public void applyRootTask(Callback callback, String str) {
        BoostState state = ProcessBoostHelper.getState(context);

        if (debug) {
            Log.v("ApplyRtTask", "apply root task = " + state);
        }

        // With a null callback, the state is read and then dropped.
        if (callback != null) {
            callback.onResult(state, false);
        }
    }
}
