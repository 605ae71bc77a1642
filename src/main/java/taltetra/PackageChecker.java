package taltetra;

/**
 * The installed-app check under another name: the same as
 * {@link com.albeno.global.utils.PackageUtils}.
 */
public class PackageChecker extends com.albeno.global.utils.PackageUtils {
}
