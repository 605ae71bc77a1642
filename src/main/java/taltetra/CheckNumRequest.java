/*
 * Describes the batch check-number request. The overrides supply shared client settings from
 * RequestConfig, ClientInfo and RequestKey, and the URL comes from BlockPrefs.
 * a(FlatBufferBuilder) serializes the phone list, class version and contact count into one body.
 */
package taltetra;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public class CheckNumRequest extends BaseRequest {

    private List<CountryPhoneNum> phones;
    private int classVersion = 0;
    private int contactCount = 0;

    public CheckNumRequest(Context context, String tag,
                           List<CountryPhoneNum> phones, int classVersion, int contactCount) {
        super(context, tag);
        this.phones = phones;
        this.classVersion = classVersion;
        this.contactCount = contactCount;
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
        return BlockPrefs.getString(i(), "block.bactch.check.url");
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

        // Holds one offset per phone, in list order. The array is sized from the list, so the list
        // must not change while this runs.
        int[] list = new int[phones.size()];

        int index = 0;
        for (CountryPhoneNum entity : phones) {
            // Each entry's strings are created before createPhoneNumEntry, because FlatBuffers
            // forbids building a string while a table is open. The number is sent encoded.
            int original = ParamResolver.createString(writer, NumberUtils.encode(entity.num));
            int code = ParamResolver.createString(writer, entity.countryCode);
            int num = PhoneNumEntry.createPhoneNumEntry(writer, original, code);
            list[index++] = num;
        }
        int phoneList = CheckNumBody.createPhonesVector(writer, list);
        int body = CheckNumBody.createCheckNumBody(writer, header, phoneList, classVersion, contactCount);

        // Finishing at the body makes it the root table of the buffer.
        writer.finish(body);

        return true;
    }
}
