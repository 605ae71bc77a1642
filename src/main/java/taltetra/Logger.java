/*
 * Wraps android.util.Log under a fixed tag. Messages go out at debug level. Throwables go out at
 * error level with their stack trace, and every throwable method ends in logError. It can also
 * find the current process's name by matching its pid among the running app processes.
 */
package taltetra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * A tagged debug log.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void log(Throwable e) {
        logError(e);
    }

    public void logError(Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public void logException(Throwable e) {
        logError(e);
    }

    /** The name of the process this code runs in, or "" when unknown. */
    public String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Returned when the service or the process list is unavailable, or when no entry has this
        // pid.
        return "";
    }
}
