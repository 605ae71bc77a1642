package taltetra;

/**
 * The browser's name for the app's key-value store: the same file as
 * {@link com.albeno.global.utils.PrefsUtils}.
 */
public class SharedPrefs extends com.albeno.global.utils.PrefsUtils {
}
