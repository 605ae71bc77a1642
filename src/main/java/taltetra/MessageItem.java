package taltetra;

import java.util.List;

/**
 * The app-lock card: its background, one image URL per tag, and the action of its button.
 */
public class MessageItem extends CardItem {
    public static final int VIEW_TYPE = 43;

    public int backgroundRes;
    public List<String> tags;
    public ItemClickListener action;

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    public interface ItemClickListener {
        void onItemClick(int position, MessageItem item);
    }
}
