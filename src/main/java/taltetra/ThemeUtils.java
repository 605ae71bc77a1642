package taltetra;

import android.content.Context;

/**
 * The page colour level of the antivirus state: 0 before the first scan, then the status that
 * NetworkStatus reports (4 and above ask for the warning colours). init reads it once per page.
 */
public class ThemeUtils {

    private static int level;

    public static void init(Context context) {
        level = NetworkStatus.getStatus(context);
    }

    public static int getLevel(Context context) {
        return level;
    }
}
