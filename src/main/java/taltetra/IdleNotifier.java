package taltetra;

import android.os.Process;

/**
 * Told when no counted screen of the app is alive any more: nothing needs the process then, and
 * it ends.
 */
public class IdleNotifier {

    public static void notifyIdle() {
        Process.killProcess(Process.myPid());
    }
}
