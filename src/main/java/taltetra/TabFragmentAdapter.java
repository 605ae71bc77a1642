/*
 * Serves pager pages from a list of MenuFragment tabs and reports zero pages when the list is
 * null.
 */
package taltetra;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<MenuFragment> tabs;

    public TabFragmentAdapter(FragmentManager fm, List<MenuFragment> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (tabs != null){
            return tabs.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (tabs != null){
            return tabs.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // its fragments are recreated from the current list.
        return PagerAdapter.POSITION_NONE;
    }
}
