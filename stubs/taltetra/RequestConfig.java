/*
 * Stand-in for the network SDK's app identity (outside code, not served here): no fallback
 * servers; a client id made once per process.
 */
package taltetra;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class RequestConfig {
    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private RequestConfig() {
    }

    public static List<String> getServerList() {
        return Collections.emptyList();
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getProductId() {
        return "security";
    }

    public static String getChannel() {
        return "default";
    }
}
