/*
 * Serves the ICpuTemp binder interface by forwarding every call directly to one CpuMonitor created
 * in the constructor. CpuTempManager keeps a single instance of this binder, so all clients share
 * that monitor's state. Incoming transactions reach these methods through Stub.onTransact, and
 * same-process callers call them directly.
 */
package taltetra;

import android.content.Context;
import android.os.RemoteException;

public class CpuTempBinder extends ICpuTemp.Stub {

    private Context context = null;
    /**
     * Created once in the constructor and never replaced, so start, stop, reset and the readings
     * all act on the same monitor.
     */
    private CpuMonitor monitor = null;

    public CpuTempBinder(Context context) {
        this.context = context;
        this.monitor = new CpuMonitor(context);
    }

    @Override
    public float getCpuTemp() throws RemoteException {
        return monitor.getCpuTemp();
    }

    @Override
    public void startMonitoring() throws RemoteException {
        monitor.startMonitoring();
    }

    @Override
    public void stopMonitoring() throws RemoteException {
        monitor.stopMonitoring();
    }

    @Override
    public void resetMonitoring() throws RemoteException {
        monitor.resetMonitoring();
    }

    @Override
    public boolean isMonitoring() throws RemoteException {
        return monitor.isMonitoring();
    }

    @Override
    public float getCpuTempAdjusted(float temp) throws RemoteException {
        return monitor.getCpuTempAdjusted(temp);
    }

    @Override
    public float getAverageCpuTemp() throws RemoteException {
        return monitor.getAverageCpuTemp();
    }

    @Override
    public boolean isThrottling() throws RemoteException {
        return monitor.isThrottling();
    }

    @Override
    public boolean isOverheated() throws RemoteException {
        return monitor.isOverheated();
    }
}
