/*
 * Receives start, progress, per-item results, errors, detections, finish and cancel events for a
 * list scan.
 */
package taltetra;

import com.albeno.av.lib.bean.AvInfo;

public interface AvScanListener {

    void onStart();

    void onProgress(int percent);

    void onResult(AvInfo result);

    void onError(Exception e);

    void onVirusFound(String packageName, String virusName);

    void onFinish();

    void onCancel();
}
