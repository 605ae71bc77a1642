package taltetra;

import android.app.PendingIntent;

/**
 * Answer and end-call actions taken from an incoming call notification.
 */
public class CallIntents {

    public CallIntents() {
    }

    public PendingIntent answerIntent;
    public PendingIntent endIntent;
}
