/*
 * Describes the default-tag request. The overrides return the same shared client settings as the
 * other requests here, and the URL is read from BlockPrefs. The body carries only the header and
 * the caller's tag class version.
 */
package taltetra;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public class DefaultTagRequest extends BaseRequest {

    private int classVersion = 0;

    public DefaultTagRequest(Context context, String tag, int classVersion) {
        super(context, tag);
        this.classVersion = classVersion;
    }

    @Override
    public List<String> a(Context context) {
        return RequestConfig.getServerList();
    }

    @Override
    public String b(Context context) {
        return ClientInfo.getVersion();
    }

    @Override
    public byte[] a() {
        return RequestKey.getKey();
    }

    @Override
    public String c(Context context) {
        return RequestConfig.getClientId();
    }

    @Override
    public String d(Context context) {
        return RequestConfig.getProductId();
    }

    @Override
    public String b() {
        return RequestConfig.getChannel();
    }

    @Override
    public String getServerUrl() {
        // Reads the URL from BlockPrefs under the default-tag key.
        return BlockPrefs.getString(i(), "block.default.url");
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public byte g() {
        return 80;
    }

    @Override
    protected boolean a(FlatBufferBuilder writer) throws RequestException {
        int header = b(writer);

        // The body has no strings or vectors of its own, so it is built right after the header and
        // finished as the root.
        int body = DefaultTagBody.createDefaultTagBody(writer, header, classVersion);

        writer.finish(body);

        return true;
    }

}
