/*
 * Binds one CleanItemInfo to a category row: its type code picks the title string and icon, the
 * size of its item list becomes the count text, and its byte size is formatted by MemoryFormatter.
 * bind stores the info, group and listener that onClick later reads, so taps before the first bind
 * do nothing. When the group is a selected SelectableCleanGroup and the size has dropped to zero
 * or below, the row fades to transparent. Otherwise any running fade is cancelled and full opacity
 * is restored, because a recycled holder may still carry an earlier fade.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.ui.listitem.CleanItemInfo;
import com.selritec.cache.R;

/**
 * A category row of the app clean page: icon, title, file count and size. A tap opens the
 * category's files.
 */
public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final Context context;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView sizeView;
    protected TextView actionView;
    protected CleanItemInfo info;
    protected CleanGroup group;
    protected CleanItemListener listener;

    public ItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.app_clean_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.app_clean_item_title);
        summaryView = (TextView) itemView.findViewById(R.id.app_clean_item_summary);
        sizeView = (TextView) itemView.findViewById(R.id.app_clean_item_size);
        actionView = (TextView) itemView.findViewById(R.id.app_clean_item_action);
        itemView.setOnClickListener(this);
    }

    public void bind(CleanItemInfo info, CleanGroup group, CleanItemListener listener) {
        this.info = info;
        this.group = group;
        this.listener = listener;
        // Each view is looked up by id and may be absent from a layout, so each one is
        // null-checked before use.
        if (titleView != null) {
            titleView.setText(titleOf(info.type));
        }
        if (iconView != null) {
            iconView.setImageResource(iconOf(info.type));
        }
        if (summaryView != null) {
            int count = info.items == null ? 0 : info.items.size();
            summaryView.setText(String.valueOf(count));
        }
        if (sizeView != null) {
            sizeView.setText(MemoryFormatter.format(info.size));
        }
        // A cleaned row fades out after its group's delay.
        if (group instanceof SelectableCleanGroup && ((SelectableCleanGroup) group).isSelected() && info.size <= 0) {
            // Example: a delay of 500 starts the 300 ms fade at 500 ms. The row ends invisible but
            // still takes up its space.
            itemView.animate().alpha(0f).setStartDelay(((SelectableCleanGroup) group).getDelay()).setDuration(300);
        } else {
            itemView.animate().cancel();
            itemView.setAlpha(1f);
        }
    }

    /**
     * Types 133 and 135 share the image title. Any code not listed falls to the cache title.
     */
    protected int titleOf(int type) {
        switch (type) {
            case 129:
                return R.string.string_app_clean_title_video;
            case 133:
            case 135:
                return R.string.string_app_clean_title_image;
            case 134:
                return R.string.string_app_clean_title_audio;
            case 132:
                return R.string.string_app_clean_title_voice_note;
            case 130:
                return R.string.string_app_clean_title_file;
            default:
                return R.string.string_app_clean_title_cache;
        }
    }

    /**
     * The icons are grouped differently from the titles: 132 shares the audio icon with 134, and
     * 130 has no case here, so it gets the cache icon.
     */
    protected int iconOf(int type) {
        switch (type) {
            case 129:
                return R.drawable.ic_video_clean;
            case 133:
            case 135:
                return R.drawable.ic_pic_clean;
            case 134:
            case 132:
                return R.drawable.ic_audio_clean;
            default:
                return R.drawable.ic_permission_cachejunk;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && info != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed.
            listener.onItemClick(info.type, this, getAdapterPosition());
        }
    }
}
