package taltetra;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.ScanTarget;

/**
 * What a queue scan task reports: each target before it is scanned, then its result.
 */
public interface ScanProgressListener {

    void onScanTarget(ScanTarget target);

    void onScanResult(AvInfo result);
}
