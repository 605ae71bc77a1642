/*
 * Default listener: start and stop go to ActionReporter, and a trigger is logged, reported on the
 * "activity" channel, then handled. Each callback catches and drops its own exceptions.
 */
package taltetra;

import android.content.Context;

import com.albeno.security.pro.service.ActionReporter;

public class SecurityActionListenerImpl implements SecurityActionListener {
    @Override
    public void onActionStart(Context context, int aid, int id) {
        try {
            ActionReporter reporter = ActionReporter.getInstance(context);
            reporter.reportStart(aid, id);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActionStop(Context context, int aid, int id) {
        try {
            ActionReporter reporter = ActionReporter.getInstance(context);
            reporter.reportStop(aid, id);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActionTrigger(Context context, String tag) {
        try {
            // The three steps run in this order, and if one throws, the later ones are skipped.
            TriggerLogger.log(context, tag);
            TriggerChannelReporter.getInstance(context).report("activity", tag, null);
            TriggerHandler.handle(context, tag);
        } catch (Exception e) {
        }
    }
}
