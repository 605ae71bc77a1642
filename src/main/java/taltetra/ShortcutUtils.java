package taltetra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Asks the launcher to pin a desktop shortcut to an activity.
 */
public class ShortcutUtils {
    /** The extra the started activity finds on a launch from the shortcut. */
    public static final String EXTRA_FROM_SHORTCUT = "isFromShortCut";

    /**
     * @param duplicate false skips the request when a shortcut with this id is already pinned
     */
    public static boolean createShortcut(Activity activity, String label, int iconRes,
                                         ComponentName component, String id, boolean duplicate) {
        if (!duplicate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                    if (id.equals(info.getId())) {
                        return false;
                    }
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_FROM_SHORTCUT, true);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, iconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
