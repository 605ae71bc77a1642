/*
 * Holds one lazily created instance that runs a call's country code and number through the filter
 * chain built by FilterFactory.
 */
package taltetra;

import com.torteren.block.BlockConstants;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    private static final boolean DEBUG = BlockConstants.debugEnabled;
    public static FilterManager instance;
    private List<NumberFilter> filters;
    private Logger logger = new Logger("FilterManager");

    private FilterManager(){
        // Until reload is called, the list is empty and checkNumber returns false for every
        // number.
        filters = new ArrayList<>();
    }

    public void reload(){
        filters = FilterFactory.createFilters();
    }

    public boolean checkNumber(String countryCode, String number){
        if (DEBUG) {
            logger.log("check number : country code = " + countryCode + ", phone number = " + number);
        }
        // The first filter that matches blocks the call; a filter whose shouldContinue returns
        // false ends the chain without a block, as the camouflage filter does for an empty number.
        for(NumberFilter f : filters){
            boolean block = f.matches(countryCode, number);
            if(block){
                return true;
            }
            boolean shouldContinue = f.shouldContinue();
            if(!shouldContinue){
                break;
            }
        }
        return false;
    }

    public static FilterManager getInstance(){
        if(instance == null){
            instance = new FilterManager();
        }
        return instance;
    }
}
