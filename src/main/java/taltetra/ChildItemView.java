/*
 * Shows one notification entry as a list row: bind takes a NotifyChildItem, fills the title,
 * content and a relative post time, and bolds the title while the entry is unread. A tap on the
 * row passes this view and the bound item to the item's own clickListener.
 */
package taltetra;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.lib.notification.R;

/**
 * One kept message: its title, text and time; unread ones in bold. A tap opens it.
 */
public class ChildItemView extends ContextViewHolder implements View.OnClickListener {

    public interface ChildClickListener {
        void onChildClick(ChildItemView v, NotifyChildItem item);
    }

    private final TextView title;
    private final TextView content;
    private final TextView time;
    private NotifyChildItem child;

    public ChildItemView(Context context, View itemView) {
        super(context, itemView);
        // INVISIBLE rather than GONE, so the texts keep the place they have beside the icon.
        itemView.findViewById(R.id.notification_item_icon).setVisibility(View.INVISIBLE);
        title = (TextView) itemView.findViewById(R.id.notification_item_title);
        content = (TextView) itemView.findViewById(R.id.notification_item_content);
        time = (TextView) itemView.findViewById(R.id.notification_item_time);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListEntry entry, BaseItem item, int positionInSection, int sectionIndex) {
        child = (NotifyChildItem) item;
        NotificationItem n = child.notification;
        title.setText(n.title);
        // Fake bold is drawn by the paint, so it follows the read flag on every rebind without
        // changing the typeface.
        title.getPaint().setFakeBoldText(!child.read);
        content.setText(n.content);
        // postTime is read as milliseconds and shown relative to now, e.g. "5 minutes ago".
        time.setText(DateUtils.getRelativeTimeSpanString(n.postTime));
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the first bind or when the item has no listener.
        if (child != null && child.clickListener != null) {
            child.clickListener.onChildClick(this, child);
        }
    }
}
