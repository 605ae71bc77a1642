/*
 * Holds the single in-process CpuTempBinder for publishing, and looks up the published cpu_temp
 * service through BinderManager for callers.
 */
package taltetra;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public class CpuTempManager {
    private static CpuTempBinder instance = null;

    /**
     * Synchronized so that concurrent first calls create only one binder. The context of the first
     * call is kept, and later contexts are ignored.
     */
    public synchronized static Binder getBinder(Context context) {
        if (instance == null) {
            instance = new CpuTempBinder(context);
        }

        return instance;
    }


    /**
     * Returns null when no binder is registered. Otherwise asInterface gives the local object
     * in-process, or a proxy across processes.
     */
    public static ICpuTemp getCpuTempService(Context context) {
        IBinder binder = BinderManager.getService(context, "cpu_temp");
        if (binder == null) {
            return null;
        }

        ICpuTemp service = ICpuTemp.Stub.asInterface(binder);

        return service;
    }
}
