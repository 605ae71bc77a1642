/*
 * Builds a fresh filter chain in a fixed order: camouflage, abroad, exact, stranger. FilterManager
 * runs the filters in this order.
 */
package taltetra;

import java.util.ArrayList;
import java.util.List;

public class FilterFactory {
    public static List<NumberFilter> createFilters(){
        List<NumberFilter> filters = new ArrayList<>();
        filters.add(new CamouflageNumFilter());
        filters.add(new AbroadNumFilter());
        filters.add(new ExactNumFilter());
        filters.add(new StrangerNumFilter());
        return filters;
    }
}
