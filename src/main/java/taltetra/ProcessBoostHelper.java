package taltetra;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.albeno.global.utils.PrefsUtils;

/**
 * Reads the boost's BoostState.
 */
public class ProcessBoostHelper {
    public static final String KEY_POPUP_DECLINED = "key_boost_accessibility_declined";

    public static BoostState getBoostState(Context context) {
        BoostState state = new BoostState();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        state.accessibilityEnabled = !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
        state.popupDeclined = PrefsUtils.getBoolean(context, KEY_POPUP_DECLINED, false);
        state.rootAvailable = DeviceStateHelper.isReady();
        return state;
    }

    public static BoostState getState(Context context) {
        return getBoostState(context);
    }

    /**
     * True when the phone is rooted, so packages can be handled with root. A null state reads the
     * current one.
     */
    public static boolean isRootEnabled(Context context, BoostState state) {
        return (state == null ? getBoostState(context) : state).rootAvailable;
    }

    public static BoostState load(Context context) {
        return getBoostState(context);
    }

    /**
     * True when the accessibility service is already on, so the boost (and the system cache
     * clean) runs through it.
     */
    public static boolean isBoosted(Context context, BoostState state) {
        return (state == null ? getBoostState(context) : state).accessibilityEnabled;
    }

    /**
     * True when the boost must not offer the accessibility popup: the service is already on, or
     * the user turned the offer down. A null state reads the current one.
     */
    public static boolean isBoostBlocked(Context context, BoostState state) {
        if (state == null) {
            state = getBoostState(context);
        }
        return state.accessibilityEnabled || state.popupDeclined;
    }
}
