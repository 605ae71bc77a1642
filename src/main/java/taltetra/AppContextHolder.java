package taltetra;

import android.content.Context;

/**
 * The application context for code that is not handed one (the scan tasks and the antivirus
 * status). It is the one AppState keeps; the components that start a scan set it.
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppState.appContext;
    }

    public static void init(Context context) {
        if (context != null) {
            AppState.appContext = context.getApplicationContext();
        }
    }
}
