/*
 * Stand-in for the analytics SDK's trigger log (outside code, not served here): each trigger
 * tag is written to the log.
 */
package taltetra;

import android.content.Context;
import android.util.Log;

public final class TriggerLogger {
    private TriggerLogger() {
    }

    public static void log(Context context, String tag) {
        Log.d("TriggerLogger", "trigger " + tag);
    }
}
