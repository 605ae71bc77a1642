package taltetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Intents that a scene notification opens: the page, the notification's key, and a new task
 * when started from outside an activity.
 */
public class NotificationIntents {
    public static Intent create(Context context, Class<?> page, String key) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_notification", key);
        return intent;
    }
}
