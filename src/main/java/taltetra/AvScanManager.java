/*
 * Exposes AvScanEngine through static methods. Each method forwards to one engine instance created
 * when the class loads, so configuration, filters and stop calls from any caller act on that same
 * instance.
 */
package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;

import java.util.List;

public class AvScanManager {

    /**
     * Shared by every static method; init hands the context on to this instance.
     */
    private static AvScanEngine m_mgr = new AvScanEngine();
    private static int m_state = -1;


    public static void init(Context context) {
        m_mgr.init(context);
    }

    public static void scanFile(String filePath, AvScanCallback callback) {
        m_mgr.scanFile(filePath, callback);
    }

    public static void scanPackage(String packageName, AvScanCallback callback) {
        m_mgr.scanPackage(packageName, callback);
    }

    public static void scanList(List<AvInfo> avInfoList, AvScanListener callback) {
        m_mgr.scanList(avInfoList, callback);
    }

    public static void stop() {
        m_mgr.stop();
    }

    public static void setConfig(ScanConfig config) {
        m_mgr.setConfig(config);
    }

    public static void setFilter(ScanFilter filter) {
        m_mgr.setFilter(filter);
    }

    public static String getVersion() {
        return m_mgr.getVersion();
    }
}
