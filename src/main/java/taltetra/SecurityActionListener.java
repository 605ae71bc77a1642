/*
 * Callback contract for ActionDispatcher: start and stop of numbered actions, plus tagged
 * triggers.
 */
package taltetra;

import android.content.Context;

public interface SecurityActionListener {
    void onActionStart(Context context, int aid, int id);

    void onActionTrigger(Context context, String tag);

    void onActionStop(Context context, int aid, int id);
}
