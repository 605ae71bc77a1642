package taltetra;

import android.content.Context;

/**
 * What the browser's screen asks of the settings: the status bar's height and whether ad
 * blocking is on (the one switch, kept by {@link AdBlockPrefs}).
 */
public class SettingsManager {
    private static SettingsManager instance;

    private final Context context;

    private SettingsManager(Context context) {
        this.context = context;
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getStatusBarHeight() {
        return DensityUtils2.getStatusBarHeight(context);
    }

    public boolean isAdBlockEnabled() {
        return AdBlockPrefs.getInstance(context).isEnabled();
    }
}
