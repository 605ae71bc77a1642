package taltetra;

import com.albeno.ui.listitem.CleanItemInfo.CleanListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid row of the detail list: up to a column count of files.
 */
public class ChildRowGroup implements ChildItem {
    private List<CleanListItem> items = new ArrayList<>();

    public List<CleanListItem> getItems() {
        return items;
    }

    public void setItems(List<CleanListItem> items) {
        this.items = items;
    }

    @Override
    public int getType() {
        return 1;
    }
}
