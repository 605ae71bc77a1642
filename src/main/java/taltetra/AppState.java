/*
 * Process-wide static fields; dispatchForApp reads appContext, so it must be assigned before that
 * call.
 */
package taltetra;

import android.content.Context;
import android.os.HandlerThread;

public class AppState {
    private static Object lock = new Object();
    private static HandlerThread handlerThread = null;
    public static Context appContext;
    public static String currentTag = null;
}
