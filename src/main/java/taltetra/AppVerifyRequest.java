/*
 * Builds the app-verification request. writeVerifyResult serializes the channel and the given
 * package names into a FlatBuffers request. The other overrides supply what the BaseRequest code
 * reads: device details, public key, signed body, endpoint and type byte. The server URL comes
 * from CloudUrlConfig once BoosterApplication holds a context, and from a fixed fallback address
 * before that.
 */
package taltetra;

import android.content.Context;

import com.albeno.global.utils.CloudUrlConfig;
import com.albeno.security.pro.app.BoosterApplication;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public class AppVerifyRequest extends BaseRequest {

    /**
     * Holds the caller's list by reference, so later changes to it show up in the next write; a
     * null list fails at size() in writeVerifyResult.
     */
    private List<String> packageNames;

    public AppVerifyRequest(Context context, String channel, List<String> packageNameList) {
        super(context, channel);
        this.packageNames = packageNameList;
    }

    @Override
    protected boolean writeVerifyResult(FlatBufferBuilder writer) throws RequestException {
        // The channel string is written first because FlatBuffers requires every nested string and
        // vector to be finished before the table that refers to them is started.
        int channelOffset = getChannelOffset(writer);

        int size = packageNames.size();
        int[] resultOffset = new int[size];
        int index = 0;
        // Offsets keep list order, so for ["a", "b"] resultOffset gets two entries and index ends
        // at 2; an empty list produces an empty vector.
        for (String name : packageNames) {
            resultOffset[index++] = ParamResolver.writeString(writer, name);
        }

        int offset = FlatBufferWriter.buildRequest(writer, channelOffset, FlatBufferWriter.createIntVector(writer, resultOffset));
        // finish marks the request table as the buffer root; the method then returns true on every
        // path that does not throw.
        writer.finish(offset);

        return true;
    }

    @Override
    public List<String> getTrustedPackages(Context ctx) {
        return AppInfoProvider.getTrustedPackages(ctx);
    }

    @Override
    public String getChannel(Context ctx) {
        return AppInfoProvider.getChannel(ctx);
    }

    @Override
    public byte[] getPublicKey() {
        return NativeCipher.getPublicKey();
    }

    @Override
    public String getDeviceInfo(Context ctx) {
        return AppInfoProvider.getDeviceInfo(ctx);
    }


    @Override
    public String getAndroidId(Context ctx) {
        return AppInfoProvider.getAndroidId(ctx);
    }

    @Override
    public String getSignedBody() {
        // Signs the parameters from getParams with a null second argument.
        return Signer.sign(this.getParams(), null);
    }

    @Override
    public String getServerUrl() {
        if (BoosterApplication.sContext != null) {
            return CloudUrlConfig.getInstance(BoosterApplication.sContext).getVerifyUrl();
        }
        // Used when the application context has not been set yet.
        return "http://power-saving.example/ps/verifyApps";
    }

    @Override
    public String getPostData() {
        // No form-style post data; the body comes from the FlatBuffers writer.
        return null;
    }

    @Override
    public byte getRequestType() {
        // Fixed type byte for this request class.
        return 80;
    }
}
