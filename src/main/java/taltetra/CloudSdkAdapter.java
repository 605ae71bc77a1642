/*
 * Supplies an SdkConfig whose settings come from CloudConfig lookups with the caller's default,
 * and whose client id, channel and app version come from AppEnv. The SDK version name and code are
 * fixed constants, and debug mode is always off.
 */
package taltetra;

import org.cloud.library.CloudConfig;
import org.odin.SdkConfig;

public class CloudSdkAdapter extends SdkConfig {
    @Override
    public long getLong(String s, long def) {
        return CloudConfig.getLong(s, def);
    }

    @Override
    public int getInt(String s, int def) {
        return CloudConfig.getInt(s, def);
    }

    @Override
    public String getString(String s, String def) {
        return CloudConfig.getString(s, def);
    }

    @Override
    public String getClientId() {
        return AppEnv.getClientId();
    }

    @Override
    public String getChannel() {
        return AppEnv.getChannel();
    }

    @Override
    public String getAppVersion() {
        return AppEnv.getAppVersion();
    }

    @Override
    public String getSdkVersion() {
        return "1.7.0.1005";
    }

    @Override
    public int getSdkVersionCode() {
        return 22;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
