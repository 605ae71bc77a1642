package taltetra;

/**
 * The app's key-value store under another name: the same file as
 * {@link com.albeno.global.utils.PrefsUtils}.
 */
public class Prefs extends com.albeno.global.utils.PrefsUtils {
}
