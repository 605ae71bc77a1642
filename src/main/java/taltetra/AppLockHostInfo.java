package taltetra;

/**
 * Which app hosts the app lock, set when the host starts.
 */
public class AppLockHostInfo {
    public static String packageName;
}
