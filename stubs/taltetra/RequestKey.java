/*
 * Stand-in for the network SDK's request key (outside code, not served here): the local server
 * takes plain bodies, so there is no key.
 */
package taltetra;

public final class RequestKey {
    private RequestKey() {
    }

    public static byte[] getKey() {
        return new byte[0];
    }
}
