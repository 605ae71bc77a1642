/*
 * Stand-in for the URL-check SDK's request key (outside code, not served here): the local
 * server takes plain bodies, so the key is the network SDK's empty one.
 */
package taltetra;

public final class RequestBodyProvider {
    private RequestBodyProvider() {
    }

    public static byte[] get() {
        return RequestKey.getKey();
    }
}
