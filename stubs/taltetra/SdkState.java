/*
 * Stand-in for the analytics SDK's identity values (outside code, not served here). The search
 * configuration gets them as its parameters; no SDK sets them here, so they keep these values.
 */
package taltetra;

public final class SdkState {
    public static String userId = "";
    public static String channel = "default";
    public static String appVersion = "1";
    public static String appKey = "";

    private SdkState() {
    }
}
