/*
 * Routes the app-lock library's event tracker into the app's action dispatcher: each event ID is
 * reported with a count of 1, the report interval is 30 seconds, and detail events are dropped.
 */
package taltetra;

import android.content.Context;

import com.doit.aar.applock.track.BaseEventTracker;
import com.albeno.security.pro.app.BoosterApplication;

public class AppLockTrackDelegate extends BaseEventTracker {
	
	private Context context = null;
	
	public AppLockTrackDelegate() {
		context = BoosterApplication.sContext;
	}
	
	@Override
	protected void reportEvent(int eventId) {
		ActionDispatcher.dispatchAction(context,
				eventId, 1);
	}

    @Override
    protected void reportEventDetail(int eventId, String detail) {

    }

	@Override
	protected int getReportInterval() {
		return 30 * 1000;
	}
}
