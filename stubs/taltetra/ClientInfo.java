/*
 * Stand-in for the network SDK's client description (outside code, not served here).
 */
package taltetra;

public final class ClientInfo {
    private ClientInfo() {
    }

    public static String getVersion() {
        return "1.0";
    }
}
