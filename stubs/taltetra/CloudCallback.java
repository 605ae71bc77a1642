/*
 * Stand-in for the antivirus cloud SDK's callback (see CloudScanner).
 */
package taltetra;

import com.albeno.av.lib.bean.AvInfo;

import java.util.List;

public interface CloudCallback {

    void onStart();

    void onResult(List<AvInfo> resultList);

    void onError(Exception e);
}
