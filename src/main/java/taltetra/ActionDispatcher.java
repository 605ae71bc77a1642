/*
 * Forwards numbered action start and stop events, and tagged triggers, to one static
 * SecurityActionListener. setHandler must install that listener first. Until then, or after it is
 * set to null, every dispatch method does nothing.
 */
package taltetra;

import android.content.Context;
import android.util.SparseArray;

public class ActionDispatcher {
    /**
     * This is a single shared listener that setHandler replaces outright; it is not a list of
     * subscribers.
     */
    private static SecurityActionListener handler = null;
    private static SparseArray<String> actionNames = new SparseArray<String>();

    public static void dispatchOnce(Context context, int id) {
        dispatchAction(context, id, 1);
    }

    public static void dispatchAction(Context context, int id, int state) {
        String name = actionNames.get(id);
        // Copying the field into a local before the null check means a concurrent setHandler(null)
        // cannot cause a NullPointerException between the check and the call.
        SecurityActionListener listener = handler;
        if (listener != null) {
            listener.onActionStart(context, id, state);
        }
    }

    public static void dispatch(Context context, int id, int state) {
        dispatchAction(context, id, state);
    }

    public static void dispatchForApp(int id) {
        // Passes along the context stored in AppState, even when it has not been assigned yet.
        Context context = AppState.appContext;
        dispatchAction(context, id, 1);
    }

    public static void dispatchStop(Context context, int id, int state) {
        String name = actionNames.get(id);
        SecurityActionListener listener = handler;
        if (listener != null) {
            listener.onActionStop(context, id, state);
        }
    }

    public static void setHandler(SecurityActionListener handlerx) {
        handler = handlerx;
    }

    /**
     * Unlike start and stop, an Exception thrown by the listener here is caught and dropped.
     */
    public static void dispatchTrigger(Context context, String tag) {
        SecurityActionListener listener = handler;
        if (listener != null) {
            try {
                listener.onActionTrigger(context, tag);
            } catch (Exception e) {
            }
        }
    }
}
