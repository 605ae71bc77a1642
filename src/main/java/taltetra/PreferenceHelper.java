package taltetra;

/**
 * The notification history's name of the app's preferences; see PrefsUtils.
 */
public class PreferenceHelper extends com.albeno.global.utils.PrefsUtils {
}
