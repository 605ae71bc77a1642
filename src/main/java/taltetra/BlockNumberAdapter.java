/*
 * Renders each blocked-number row from a BlockNumItem taken from the base adapter's items list.
 * Binding follows a fixed order: reset the mark label, set the name or number, set the avatar,
 * then let mark data override the avatar and show a label. Only strangers, meaning items with no
 * contact, get a mark label. The remove button forwards the tap to the item's own listener and
 * then logs the unblock.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.block.R;
import com.ui.lib.customview.CircleImageView;

public class BlockNumberAdapter extends BaseRecyclerAdapter {
    /**
     * Kept for PictureLoader in bindMarkInfo, which needs a Context; inflation uses the base
     * class's baseContext instead.
     */
    Context context;
    /**
     * Loads contact photos, keyed by contact id, for rows that belong to a saved contact.
     */
    private ImageLoader avatarManager;
    private DisplayOptions avatarCallback;

    public BlockNumberAdapter(Context context) {
        super(context);
        this.context = context;
        avatarManager = ImageLoader.getInstance(context);
        avatarCallback = new DefaultDisplayOptions();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_item_block_number, parent, false);
        return new BlockNumberViewHolder(view);
    }

    /**
     * Any holder that is not a BlockNumberViewHolder is left unbound, although onCreateViewHolder
     * only ever creates that type.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlockNumberViewHolder) {
            final BlockNumItem item = (BlockNumItem) items.get(position);
            BlockNumberViewHolder viewHolder = (BlockNumberViewHolder) holder;

            // Holders are recycled, so a label shown for a marked stranger must be hidden first;
            // bindMarkInfo shows it again only when it applies.
            viewHolder.markView.setVisibility(View.GONE);
            bindNumber(item, viewHolder);
            // bindAvatar must run before bindMarkInfo, because a marked stranger's icon replaces
            // the stranger avatar set here.
            bindAvatar(item, viewHolder);
            bindMarkInfo(item, viewHolder);

            // A new listener is set on each bind so that it captures this position's item rather
            // than the item the recycled holder showed before.
            viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    item.clickListener.onClick(view, item);
                    EventTracker.logEvent("CallBlockerBlockListPage", "Unblock", null);
                    ActionDispatcher.dispatchForApp(10685);
                }
            });
        }
    }


    /**
     * A single row type, which matches the single layout inflated in onCreateViewHolder.
     */
    @Override public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A row that belongs to a contact never shows a mark, even when mark data exists. Type "10001"
     * uses the harassing string and icon. Type "10002" uses the mark's own text with the other
     * background and icon. Any other type picks its background from dangerLevel.
     */
    private void bindMarkInfo(BlockNumItem item, BlockNumberViewHolder viewHolder) {
        if (item.mark != null && item.contact == null) {
            viewHolder.markView.setVisibility(View.VISIBLE);
            if (item.mark.type.equals("10001")) {
                viewHolder.markView.setText(R.string.harassing);
                viewHolder.markView.setBackgroundResource(R.drawable.harass_bg);
                viewHolder.avatarView.setImageResource(R.drawable.ic_harassing_avatar_big);
            } else if (item.mark.type.equals("10002")) {
                viewHolder.markView.setText(item.mark.markText);
                viewHolder.markView.setBackgroundResource(R.drawable.other_bg);
                viewHolder.avatarView.setImageResource(R.drawable.ic_others_unselected);
            } else {
                // The remote image is loaded only when a URL is present, with the stranger avatar
                // as its placeholder; otherwise the stranger avatar set by bindAvatar stays.
                if (!TextUtils.isEmpty(item.mark.img)) {
                    PictureLoader.getInstance().load(context, viewHolder.avatarView, R.drawable.ic_stranger_avatar, item.mark.img);
                }


                // Levels 1 and 2 each have their own background, and levels 3 and 4 share the
                // other background.
                switch (item.mark.dangerLevel) {
                    case 1:
                        viewHolder.markView.setText(item.mark.markText);
                        viewHolder.markView.setBackgroundResource(R.drawable.harass_bg);
                        break;
                    case 2:
                        viewHolder.markView.setText(item.mark.markText);
                        viewHolder.markView.setBackgroundResource(R.drawable.delivery_bg);
                        break;
                    case 3:
                    case 4:
                        viewHolder.markView.setText(item.mark.markText);
                        viewHolder.markView.setBackgroundResource(R.drawable.other_bg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A stranger gets the stranger avatar. A contact with a photo URI has the photo loaded by its
     * contact id as a string, so id 42 is requested as "42". Any other contact gets the default
     * call avatar.
     */
    private void bindAvatar(BlockNumItem item, BlockNumberViewHolder viewHolder) {
        if (item.contact == null) {
            viewHolder.avatarView.setImageResource(R.drawable.ic_stranger_avatar);
        } else if (viewHolder.avatarView != null && avatarManager != null && !TextUtils.isEmpty(item.contact.getPhotoUri())) {
            avatarManager.displayImage(viewHolder.avatarView, "" + item.contact.getContactId(), null, avatarCallback);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.ic_default_call_avatar);
        }
    }

    /**
     * A contact is shown by display name only when its id is non-zero; a contact with id 0 falls
     * back to the raw blocked number, as a stranger does.
     */
    private void bindNumber(BlockNumItem item, BlockNumberViewHolder viewHolder) {
        if (item.contact == null) {
            viewHolder.numberView.setText(item.blockNum.num);
        } else {
            if (item.contact.getContactId() != 0) {
                viewHolder.numberView.setText(item.contact.getDisplayName());
            } else {
                viewHolder.numberView.setText(item.blockNum.num);
            }
        }
    }

    /**
     * Caches the row's four views once per inflated layout so that binding needs no repeated
     * findViewById lookups.
     */
    public static class BlockNumberViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView numberView;
        TextView markView;
        View removeView;

        public BlockNumberViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
            numberView = (TextView) itemView.findViewById(R.id.number);
            markView = (TextView) itemView.findViewById(R.id.tv_mark);
            removeView = itemView.findViewById(R.id.remove);
        }
    }
}
