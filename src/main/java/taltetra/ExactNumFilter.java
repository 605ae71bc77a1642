/*
 * Blocks a call whose number equals, as a string, any number in the block list read through
 * BlockNumManager. Each matches call reloads the whole list, copies it into the numbers field,
 * then scans it and saves a type 2 record on the first hit.
 */
package taltetra;

import android.text.TextUtils;

import com.torteren.block.BlockConstants;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.BlockNum;

import java.util.ArrayList;
import java.util.List;

public class ExactNumFilter extends NumberFilter {
    private static boolean DEBUG = BlockConstants.debugEnabled;
    /**
     * Rebuilt from the database on every matches call, so it holds only the list from the most
     * recent call.
     */
    private List<CountryPhoneNum> numbers;
    private BlockNumManager blockNumDao;
    private Logger logger = new Logger("ExactlyNumFilter");

    public ExactNumFilter(){
        numbers = new ArrayList<>();
        blockNumDao = new BlockNumManager();
    }

    @Override
    public boolean matches(String countryCode, String number) {
        if(TextUtils.isEmpty(number)){
            return false;
        }

        List<BlockNum> all = new ArrayList<>();
        try {
            all = blockNumDao.getAll();
        }catch(Exception ex){
            logger.logError(ex);
        }
        if(all == null || all.size() <= 0){ // if all.size() <= 0, return false directly
            return false;
        }

        numbers.clear();
        for(BlockNum bn : all){
            CountryPhoneNum cpn = new CountryPhoneNum();
            cpn.countryCode = bn.countryCode;
            cpn.num = bn.num;
            numbers.add(cpn);
        }

        // The fallback country code only goes into the saved record; it plays no part in the
        // match.
        if(TextUtils.isEmpty(countryCode)){
            countryCode = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
        }

        boolean result = false;
        for(CountryPhoneNum cpn : numbers){
            // only the number is compared, not the country code
            if(number.equals(cpn.num)){
                result = true;
                saveRecord(countryCode, number, 2);
                break;
            }
        }
        return result;
    }
}
