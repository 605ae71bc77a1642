package taltetra;

import android.content.Context;
import android.content.Intent;

/**
 * The browser's events for the rest of the app, sent as a broadcast inside the app's package:
 * action {@link #ACTION_BROWSER_EVENT}, extras "event" (one of the ACTION_ values) and "value".
 */
public class BroadcastDispatcher {
    public static final String ACTION_BROWSER_EVENT = "org.solrirel.litebrowser.EVENT";
    public static final int ACTION_LAUNCH = 1;
    public static final int ACTION_SHORTCUT = 2;
    public static final int ACTION_LEAVE_HOME = 3;

    static void send(Context context, int event, int value) {
        Intent intent = new Intent(ACTION_BROWSER_EVENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("event", event);
        intent.putExtra("value", value);
        context.sendBroadcast(intent);
    }
}
