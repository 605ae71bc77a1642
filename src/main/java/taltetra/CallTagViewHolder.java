/*
 * Shows a mark summary for a number from a MarkItem. With a mark present, the big line formats the
 * mark text and the small line formats the mark count. Without one, the big line formats the
 * number and label, and the small line is hidden. Tapping the edit icon calls the item listener's
 * onAction.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.block.R;

import java.util.Locale;

public class CallTagViewHolder extends ContextViewHolder implements View.OnClickListener {
    private MarkItem data;

    private Context context;
    private TextView smallInfoText, bigInfoText;
    private ImageView editIcon;

    public CallTagViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        bigInfoText = (TextView) itemView.findViewById(R.id.item_call_tag_biginfo);
        smallInfoText = (TextView) itemView.findViewById(R.id.item_call_tag_smallinfo);
        editIcon = (ImageView) itemView.findViewById(R.id.item_call_tag_imageedit);
        editIcon.setOnClickListener(this);
    }

    @Override
    public void bind(ListEntry listEntry, BaseItem baseItem, int positionInSection, int sectionIndex) {
        // bind expects a MarkItem; any other type throws ClassCastException at this cast.
        data = (MarkItem) baseItem;
        String bigInfo;
        if (data.mark != null) {
            String markText;
            // Type "10001" shows the fixed harassing string instead of the mark's own text.
            if (data.mark.type.equals("10001")) {
                markText = context.getString(R.string.harassing);
            } else {
                markText = data.mark.markText;
            }
            // Formatting with Locale.US keeps the digits and format behaviour the same whatever
            // the device locale.
            bigInfo = String.format(Locale.US, context.getString(R.string.mark_number_at_date), markText);

            String smallInfo = String.format(Locale.US, context.getString(R.string.has_mark_num), data.number);
            setSmallInfo(smallInfo);
        } else {
            bigInfo = String.format(Locale.US, context.getString(R.string.people_mark_as), data.number, data.label);
            // The small line is hidden explicitly because a reused holder may still show it from
            // an earlier mark row.
            smallInfoText.setVisibility(View.GONE);
        }
        setBigInfo(bigInfo);
    }

    private void setBigInfo(String bigInfo) {
        if (bigInfoText != null) {
            bigInfoText.setText(bigInfo);
        }
    }

    private void setSmallInfo(String smallInfo) {
        if (smallInfoText != null) {
            smallInfoText.setText(smallInfo);
            smallInfoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the edit icon has this listener, and the id check keeps other views from triggering
        // the action.
        if (id == R.id.item_call_tag_imageedit) {
            data.listener.onAction();
        }
    }
}
