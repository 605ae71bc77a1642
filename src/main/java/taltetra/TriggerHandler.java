package taltetra;

import android.content.Context;

/**
 * Keeps the tag of the latest trigger as the app's current one.
 */
public class TriggerHandler {

    public static void handle(Context context, String tag) {
        AppState.currentTag = tag;
    }
}
