package taltetra;

import android.content.Context;

/**
 * Tells the app's listeners of a browser event ({@link BroadcastDispatcher}): the browser's
 * start, its start from the desktop shortcut, leaving its home page.
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    /** Records an event of the browser's start. */
    public void register(Context context, int event, int value) {
        notifyListeners(context, event, value);
    }

    public void notifyListeners(Context context, int event, int value) {
        BroadcastDispatcher.send(context, event, value);
    }
}
