/*
 * Blocks a call whose country calling code differs from the device's own, but only while the
 * "key_block_abroad_num" preference is on; each block is logged through saveRecord with type 4.
 */
package taltetra;

import android.text.TextUtils;

import com.torteren.block.CallBlockManager;

public class AbroadNumFilter extends NumberFilter {
    @Override
    public boolean matches(String countryCode, String number) {
        if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(number)){
            return false;
        }
        boolean switchOn = BlockCallPrefs.getBoolean(CallBlockManager.getAppContext(),
                "key_block_abroad_num", false);
        if(!switchOn){
            return false;
        }
        String currCountry = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());

        boolean result = false;
        // A null device code blocks nothing; with a device code of "44" and a call code of "1" the
        // codes differ, so the call is blocked.
        if(currCountry != null && !currCountry.equals(countryCode)){
            result = true;
            saveRecord(countryCode, number, 4);
        }
        return result;
    }
}
