/*
 * Configures the URL checker base class for browser URL lookups. It supplies the server address
 * from a property file with a built-in default, the product ID and version from AppInfoProvider,
 * the request body from RequestBodyProvider, and request type 0x48. onCheckResult writes a
 * FlatBuffer holding the base info and the url into the builder it receives, then finishes it.
 */
package taltetra;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;
import com.superman.urlcheck.BaseUrlChecker;

import java.util.ArrayList;
import java.util.List;

public class BrowserUrlCheck extends BaseUrlChecker {

    private Context context = null;

    public BrowserUrlCheck(Context context) {
        super(context, "Browser_url_check");
        this.context = context;
    }

    @Override
    public String initCloudSession(Context context) {
        // Session info is loaded only for its side effect; the session string returned is always
        // empty.
        AppInfoProvider.loadSessionInfo(context);
        return "";
    }

    @Override
    public String getServerUrl() {
        // Reads url_checker_address from url_protector.prop and falls back to the built-in address
        // when the key is absent.
        return ConfigReader.getString(context,
                        "url_protector.prop", "url_checker_address", "http://urlcheck.example/v3/u/c/");
    }

    @Override
    public String getProductId(Context context) {
        return AppInfoProvider.getProductId(context);
    }

    @Override
    public String getVersionName(Context context) {
        return AppInfoProvider.getVersionName(context);
    }

    @Override
    public byte[] getRequestBody() {
        return RequestBodyProvider.get();
    }

    @Override
    public String getExtraParam() {
        return null;
    }

    @Override
    public String getExtraSecret() {
        return null;
    }

    @Override
    public byte getRequestType() {
        return 0x48;
    }

    @Override
    public byte getPlatformType() {
        return super.getPlatformType();
    }

    @Override
    public boolean onCheckResult(FlatBufferBuilder byteBuffer) {
        // Child objects (the base info and the url string) must be created before the table that
        // refers to them. finish must come last so that the buffer's root offset points at that
        // table.
        int urlListOff = createBaseInfo(byteBuffer);
        int urlStrOff = byteBuffer.createString(url);
        int result = UrlRequestTable.create(byteBuffer, urlListOff, urlStrOff);
        byteBuffer.finish(result);
        return true;
    }

    @Override
    public List<String> getPackageWhitelist(Context context) {
        List<String> whitelist = new ArrayList<String>();
        // The whitelist has a single entry, the literal "GP".
        whitelist.add("GP");
        return whitelist;
    }
}
