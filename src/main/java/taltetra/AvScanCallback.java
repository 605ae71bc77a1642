/*
 * Receives the outcome of a single file or package scan.
 */
package taltetra;

import com.albeno.av.lib.bean.AvInfo;

public interface AvScanCallback {

    void onResult(AvInfo result);

    void onError(Exception e);

    void onVirusFound(String filePath, String virusName);
}
