/*
 * Stand-in for the attribution SDK's channel reporter (outside code, not served here): each
 * report is written to the log; nothing leaves the device.
 */
package taltetra;

import android.content.Context;
import android.util.Log;

public final class TriggerChannelReporter {
    private static final TriggerChannelReporter INSTANCE = new TriggerChannelReporter();

    private TriggerChannelReporter() {
    }

    public static TriggerChannelReporter getInstance(Context context) {
        return INSTANCE;
    }

    public void report(String type, String tag, String extra) {
        Log.d("TriggerChannel", type + " " + tag + (extra == null ? "" : " " + extra));
    }
}
