package taltetra;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

/**
 * The search-engine panel open in each activity; when the engine is chosen (the search broadcast
 * of type "se"), the activity's panel is closed.
 */
public class SearchBroadcastManager {
    private static SearchBroadcastManager instance;

    private final WeakHashMap<Activity, PopupWindow> panels = new WeakHashMap<>();

    public static synchronized SearchBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchBroadcastManager();
        }
        return instance;
    }

    public void register(Activity activity, PopupWindow panel) {
        panels.put(activity, panel);
    }

    public void unregister(Activity activity) {
        PopupWindow panel = panels.remove(activity);
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }
}
