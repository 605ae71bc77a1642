package taltetra;

import android.text.TextUtils;

import com.torteren.block.CallBlockManager;

public class CamouflageNumFilter extends NumberFilter {

    /**
     * Set by each matches call and read by shouldContinue for that same call.
     */
    private boolean numberEmpty = false;

    @Override
    public boolean matches(String countryCode, String number) {
        // null and "" both count as empty.
        numberEmpty = TextUtils.isEmpty(number);
        boolean result = false;
        if(numberEmpty){
            boolean switchOn = BlockCallPrefs.getBoolean(CallBlockManager.getAppContext(),
                    "key_block_cmouflage_num", false);
            if(switchOn){
                result = true;
                // Type 5 is the block type this filter records in history.
                saveRecord(countryCode, number, 5);
            }
        }
        return result;
    }

    @Override
    public boolean shouldContinue() {
        // never continue when number is empty
        return !numberEmpty;
    }
}
