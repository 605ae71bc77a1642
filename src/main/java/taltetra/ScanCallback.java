package taltetra;

import com.albeno.av.lib.bean.AvInfo;

/**
 * Verdict of a single package or file scan. second is a local detection shown beside a clean
 * cloud answer, or null.
 */
public interface ScanCallback {

    void onScanStart(AvInfo info, String target);

    void onScanResult(AvInfo result, AvInfo second);
}
