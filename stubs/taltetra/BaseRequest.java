/*
 * Stand-in for the network SDK's request base (outside code, not served here). A subclass names
 * the server URL and writes its FlatBuffers body, pointing at the common header that b(FlatBufferBuilder)
 * writes: table { client_id:string; product_id:string; channel:string; version:string;
 * request_type:byte; tag:string; }
 */
package taltetra;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public abstract class BaseRequest {
    private final Context context;
    private final String tag;

    public BaseRequest(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /** The request's context. */
    public Context i() {
        return context;
    }

    /** Fallback server list. */
    public List<String> a(Context context) {
        return null;
    }

    /** Client version. */
    public String b(Context context) {
        return null;
    }

    /** Request key. */
    public byte[] a() {
        return null;
    }

    /** Client id. */
    public String c(Context context) {
        return null;
    }

    /** Product id. */
    public String d(Context context) {
        return null;
    }

    /** Channel. */
    public String b() {
        return null;
    }

    public abstract String getServerUrl();

    /** Extra post data. */
    public String c() {
        return null;
    }

    /** Request type. */
    public byte g() {
        return 0;
    }

    /** Writes the body; false when there is nothing to send. */
    protected boolean a(FlatBufferBuilder writer) throws RequestException {
        return false;
    }

    /** Writes the common header and returns its offset. */
    protected int b(FlatBufferBuilder writer) {
        int client = ParamResolver.createString(writer, c(context));
        int product = ParamResolver.createString(writer, d(context));
        int channel = ParamResolver.createString(writer, b());
        int version = ParamResolver.createString(writer, b(context));
        int name = ParamResolver.createString(writer, tag);
        writer.startTable(6);
        writer.addOffset(5, name, 0);
        writer.addOffset(3, version, 0);
        writer.addOffset(2, channel, 0);
        writer.addOffset(1, product, 0);
        writer.addOffset(0, client, 0);
        writer.addByte(4, g(), 0);
        return writer.endTable();
    }

    /** The finished body, as the SDK's task sends it. */
    public byte[] getBody() throws RequestException {
        FlatBufferBuilder writer = new FlatBufferBuilder();
        if (!a(writer)) {
            throw new RequestException("empty request: " + tag);
        }
        return writer.sizedByteArray();
    }
}
