package taltetra;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.albeno.global.utils.PrefsUtils;

/**
 * The main permission guide: finished once the user has answered it; and whether usage access
 * is granted.
 */
public class GuideUtils {
    private static final String KEY_GUIDE_FINISHED = "sp_key_main_guide_finished";

    public static boolean isGuideFinished(Context context) {
        return PrefsUtils.getBoolean(context, KEY_GUIDE_FINISHED, false);
    }

    public static boolean isGuideCompleted(Context context) {
        return isGuideFinished(context);
    }

    /**
     * from names where the guide was finished; it is not stored.
     */
    public static void finishGuide(Context context, String from) {
        PrefsUtils.putBoolean(context, KEY_GUIDE_FINISHED, true);
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
