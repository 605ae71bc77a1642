/*
 * Callback that receives the merged, newest-first call list built by CallLogLoader.
 */
package taltetra;

import java.util.List;

public interface CallLogListener {

	void onCallLogLoaded(List<CallBean> items);

}
