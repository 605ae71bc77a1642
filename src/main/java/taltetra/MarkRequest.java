/*
 * Describes the mark-upload request. The overrides supply shared client settings and the URL comes
 * from BlockPrefs. a(FlatBufferBuilder) writes one MarkEntry for the held PhoneMark into the body.
 */
package taltetra;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;
import com.torteren.block.db.entity.PhoneMark;

import java.util.List;

public class MarkRequest extends BaseRequest {

    private PhoneMark mark;

    public MarkRequest(Context context, String tag, PhoneMark mark) {
        super(context, tag);
        this.mark = mark;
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
        return BlockPrefs.getString(i(), "block.mark.url");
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

        // All five strings exist before createMarkEntry opens its table, as FlatBuffers requires;
        // this includes language, which is created inside the argument list. The number is sent
        // encoded.
        int phoneNum = ParamResolver.createString(writer, NumberUtils.encode(mark.num));
        int countryCode = ParamResolver.createString(writer, mark.countryCode);
        int type = ParamResolver.createString(writer, mark.type);
        int markText = ParamResolver.createString(writer, mark.markText);
        // The local named mark shadows the field, so from here on the field is reached as
        // this.mark. The entry also carries the mark's update time and version.
        int mark = MarkEntry.createMarkEntry(writer, phoneNum, countryCode, type, markText, this.mark.udpateTime, this.mark.version, ParamResolver.createString(writer, this.mark.language));

        int body = MarkBody.createMarkBody(writer, header, mark);
        writer.finish(body);

        return true;
    }


}
