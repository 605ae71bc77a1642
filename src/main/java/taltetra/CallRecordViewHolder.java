/*
 * Binds one call-record row from a MarkListItem. The row shows an icon for the call type, a
 * relative time, and either the call duration or a no-response string. Clicks on the item layout
 * are forwarded to the bound item's listener.
 */
package taltetra;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.block.R;

import java.text.SimpleDateFormat;

/**
 * 拦截记录item
 */

public class CallRecordViewHolder extends ContextViewHolder implements View.OnClickListener {
    private LinearLayout itemLayout;
    private ImageView iconView;
    private TextView dateText;
    private TextView timesText;

    private Context context;
    /**
     * Last bound item. onClick does nothing until one is set.
     */
    private MarkListItem data;

    public CallRecordViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        itemLayout = (LinearLayout) itemView.findViewById(R.id.item_call_record_itemview);
        // 设置拦截图标
        iconView = (ImageView) itemView.findViewById(R.id.item_call_record_icons);
        // 设置拦截点日期
        dateText = (TextView) itemView.findViewById(R.id.item_call_record_date);
        // 设置通话时长
        timesText = (TextView) itemView.findViewById(R.id.item_call_record_times);
        // Only the inner item layout receives clicks, not the whole itemView.
        itemLayout.setOnClickListener(this);

    }

    @Override
    public void bind(ListEntry item, BaseItem baseItem, int positionInSection, int sectionIndex) {
        // Only baseItem drives the binding; the list entry and positions are not used.
        if (baseItem == null || !(baseItem instanceof MarkListItem)) return;
        data = (MarkListItem) baseItem;
        bindView();
    }

    private void bindView() {
        if (data == null || data.info == null) return;
        // Types 1 and 2 have their own icons. Type 3 and any other value show the intercept icon.
        switch (data.info.type) {
            case 1://来电
                iconView.setBackgroundResource(R.drawable.ic_phone_window);
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.ic_phone_window_exhale);//去电
                break;
            case 3:
            default:
                iconView.setBackgroundResource(R.drawable.ic_ntercept_phone_window);//拦截
                break;
        }
        // 拦截点日期
        dateText.setText(formatTime(data.info.timeStamp * 1000L));
        // 通话时长
        if (!data.info.duration.equals("00:00") && data.info.type <= 2) {
            timesText.setText(data.info.duration);
        } else {
            timesText.setText(context.getString(R.string.noresponse_call));
        }
    }

    /**
     * Uses the relative span, and appends HH:mm when that span has no colon. It returns null when
     * there is no context.
     */
    private String formatTime(long time) {
        String timeFormat = new SimpleDateFormat("HH:mm").format(time);
        if (context != null) {
            String relativeTime = DateUtils.getRelativeTimeSpanString(context, time)
                    .toString();
            if (!relativeTime.contains(":")) {
                relativeTime += " " + timeFormat;
            }
            return relativeTime;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (data != null && data.listener != null) {
            data.listener.onClick(v);
        }
    }
}
