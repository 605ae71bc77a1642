/*
 * Binds a list of BlockRecord call entries to rows of a RecyclerView that appears after a call,
 * showing for each one the caller name or number with a repeat count, an avatar, a call-type icon,
 * status text, carrier or region, any crowd mark and block, callback, details and close buttons.
 * onCreateViewHolder inflates the row and wraps it in ItemViewHolder, and onBindViewHolder resets
 * the recycled row before filling it through the small set* helpers and bindCallerInfo. The field
 * currentItem is shared between onBindViewHolder and bindCallerInfo, so bindCallerInfo always
 * works on the record bound last. Button taps go to the ActionListener given to setListener, which
 * must be set before any tap because the click handlers call it without a null check. The block
 * button also posts the number to a Handler that creates the block entry on LooperProvider's
 * looper.
 */
package com.zaldetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.ui.lib.customview.CircleImageView;

import taltetra.ActionDispatcher;
import taltetra.BlockNumManager;
import taltetra.BlockPrefs;
import taltetra.DefaultDisplayOptions;
import taltetra.DisplayOptions;
import taltetra.EventTracker;
import taltetra.ImageLoader;
import taltetra.LooperProvider;
import taltetra.PictureLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneFinishAdapter extends RecyclerView.Adapter{
    /**
     * Set at the start of each onBindViewHolder call and read by bindCallerInfo, so it only means
     * anything during a bind.
     */
    private BlockRecord currentItem;
    /**
     * The constructor replaces this with the caller's own list, so removeItem changes that list
     * too.
     */
    List<BlockRecord> items = new ArrayList<>();
    private ActionListener listener;
    /**
     * Only the constructor sets this; when true, the callback button is relabelled by
     * showIdentifyCaller and its tap calls onIdentifyCaller instead of onCallNumber.
     */
    private boolean identifyMode;
    Context context;
    private DisplayOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Sum of count across all items, recomputed on every showMissedCallTips call.
     */
    private int missedCallCount;
    /**
     * Messages with what == 2 carry the number to block in obj, so creating the block entry runs
     * on this looper rather than inside onClick; other what values are ignored.
     */
    private Handler handler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                String number = (String) msg.obj;
                BlockNumManager bnm = new BlockNumManager();
                bnm.createBlockNum(number, 1);
            }
        }
    };

    public PhoneFinishAdapter(Context context, List<BlockRecord> items, boolean identifyMode) {
        this.context = context;
        this.items = items;
        this.identifyMode = identifyMode;
        this.imageLoader = ImageLoader.getInstance(context);
        this.displayOptions = new DefaultDisplayOptions();
    }

    /**
     * After removal, later rows shift up one place, for example removing 1 of 4 turns rows 2 and 3
     * into 1 and 2; the range notify rebinds them so their click handlers capture the new
     * positions.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        //refresh list data
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_phone_finish,parent,false);
        ItemViewHolder viewHolder=new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        // Only ItemViewHolder rows are filled, which matches the only holder type
        // onCreateViewHolder returns.
        if (recyclerHolder instanceof ItemViewHolder) {
            currentItem = items.get(position);
            final ItemViewHolder holder = (ItemViewHolder) recyclerHolder;

            // Hidden first because holders are recycled and an earlier row may have shown the
            // tips.
            holder.tipsLayout.setVisibility(View.INVISIBLE);
            // With fewer than 5 items only row 0 shows the tips; otherwise rows 0 to size-4 do, so
            // 6 items give tips on rows 0, 1 and 2.
            if (items.size() < 5) {
                if (position == 0)
                    showMissedCallTips(holder);
            } else {
                if (position <= (items.size() - 4)) {
                    showMissedCallTips(holder);
                }
            }

            // Cleared before the null checks so a recycled row never keeps the previous record's
            // mark text or click handlers.
            setMarkVisible(false, holder);
            holder.smsLayout.setOnClickListener(null);
            holder.callbackLayout.setOnClickListener(null);
            holder.userInfoView.setOnClickListener(null);
            // With a null record or null callInfo, only the tips, mark and row click listeners are
            // reset, and the row's other views are left as they were.
            if (currentItem == null)
                return;
            if (currentItem.callInfo == null)
                return;

            // Falls back to the raw number when there is no caller name.
            if (!TextUtils.isEmpty(currentItem.callInfo.callerName)) {
                setCallerName(currentItem.callInfo.callerName, currentItem.count, holder);
            } else {
                setCallerName(currentItem.number, currentItem.count, holder);
            }

            // An avatarId of 0 means no avatar; any other id is turned into a string key for
            // ImageLoader.
            if (currentItem.callInfo.avatarId == 0) {
                holder.userImage.setImageResource(R.drawable.ic_call_page_strange_phone);
            } else {
                imageLoader.display(holder.userImage, currentItem.callInfo.avatarId + "", null, displayOptions);
            }

            // Hidden here and shown again only if bindCallerInfo finds a region or carrier to
            // display.
            setCarrierVisible(false, holder);
            setTypeIcon(currentItem.callInfo.callType, holder);

            // Types above 2 get the no-response label plus a time; callTime is multiplied by 1000,
            // so it is taken as seconds, for example 60 becomes 60000 ms.
            if (currentItem.callInfo.callType > 2) {
                String timeText = formatTime(currentItem.callInfo.callTime * 1000L);
                setStatusText(context.getString(R.string.noresponse_call) + " " + timeText, holder);
            } else {
                setStatusText(context.getString(com.torteren.block.R.string.talk_time) + " " + currentItem.callInfo.talkTime, holder);
            }

            // A record's own mark only overrides name and picture when there is no avatar; the
            // "10001" type keeps the number with a separate icon, any other type shows markText
            // and may load mark.img.
            if (currentItem.callInfo.avatarId == 0) {
                if (currentItem.mark != null) {
                    if (currentItem.mark.type.equals("10001")) {
                        setCallerName(currentItem.number, currentItem.count, holder);
                        holder.userImage.setImageResource(com.torteren.block.R.drawable.ic_call_page_harassment);
                    } else {
                        holder.userNameView.setText(currentItem.mark.markText);
                        setMarkVisible(false, holder);
                        holder.userImage.setImageResource(com.torteren.block.R.drawable.ic_call_page_mark);
                        if (holder.userImage != null
                                && !TextUtils.isEmpty(currentItem.mark.img)) {
                            PictureLoader.getInstance().load(context, holder.userImage, R.drawable.ic_call_page_strange_phone, currentItem.mark.img);
                        }
                    }
                }
            }

            // show block icon if this call has blocked
            if (currentItem.blockNum != null && CallBlockManager.isEnabled(context)) {
                holder.blockImage.setVisibility(View.VISIBLE);
            } else {
                holder.blockImage.setVisibility(View.GONE);
            }

            // The record's count is passed in, and bindCallerInfo names that parameter number.
            bindCallerInfo(currentItem.ownerInfo, currentItem.count, holder, context);

            showIdentifyCaller(holder);

            // Copied into a final local so the click handlers below keep this row's number.
            final String number = currentItem.number;
            // Queues the block entry through the handler, then tells the listener and logs the
            // event.
            holder.smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = number;
                    handler.sendMessage(msg);

                    listener.onBlockNumber(position, number);

                    EventTracker.logEvent("CallBlockerPopupAfterCall", "Block", null);

                    ActionDispatcher.dispatchForApp(10683);
                }
            });

            // The same button either identifies the caller or calls back, depending on
            // identifyMode.
            holder.callbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (identifyMode) {
                        listener.onIdentifyCaller(position);
                    } else {
                        listener.onCallNumber(position, number);
                    }

                    EventTracker.logEvent("CallBlockerPopupAfterCall", "Call", null);

                    ActionDispatcher.dispatchForApp(10691);
                }
            });

            holder.userInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailsClick(position, number);

                    EventTracker.logEvent("CallBlockerPopupAfterCall", "Details", null);

                    ActionDispatcher.dispatchForApp(10687);
                }
            });

            // Closing finishes the host only when the context is an Activity, then logs two close
            // events.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();

                    EventTracker.logEvent("CallBlockerPopupAfterCall", "Close", null);
                    ActionDispatcher.dispatchForApp(10736);

                    EventTracker.logEvent("Call Blocker", "PhoneFinishClose", null);
                    ActionDispatcher.dispatchForApp(10724);
                }
            });
        }
    }

    /**
     * Counts are summed over all items, not just this row: counts 1 and 2 give 3 and the formatted
     * missed-call string; a total of exactly 1 uses the fixed text instead.
     */
    private void showMissedCallTips(final ItemViewHolder holder){
        holder.tipsLayout.setVisibility(View.VISIBLE);
        missedCallCount=0;
        for(BlockRecord item : items) {
            missedCallCount += item.count;
        }
        if(missedCallCount==1){
            holder.tipsView.setText("Example Shield Tips");
        }else{
            holder.tipsView.setText(String.format(Locale.US,context.getString(com.torteren.block.R.string.missed_call_to_your),missedCallCount));
        }
    }

    private void setMarkVisible(boolean visible,final ItemViewHolder holder) {
        if (holder != null && holder.markView != null) {
            holder.markView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A count above 1 shows it in brackets next to the name, for example 3 shows "(3)"; otherwise
     * the count view is hidden.
     */
    @SuppressLint("SetTextI18n")
    private void setCallerName(String name,int count, final ItemViewHolder holder) {
        if (holder != null && holder.userNameView != null) {
            if(count>1) {
                holder.userNameView.setText(name);
                holder.callingCountView.setText("("+count+")");
                holder.callingCountView.setVisibility(View.VISIBLE);
            }else{
                holder.userNameView.setText(name);
                holder.callingCountView.setVisibility(View.GONE);
            }
        }
    }

    private void setCarrierVisible(boolean visible, final ItemViewHolder holder) {
        if (holder != null && holder.carrierView != null) {
            holder.carrierView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Types 1 and 2 each get their own icon, while 3 and every other value share one, so a present
     * typeIcon always ends visible.
     */
    private void setTypeIcon(int type, final ItemViewHolder holder) {
        if (holder != null && holder.typeIcon != null) {
            holder.typeIcon.setVisibility(View.GONE);
            switch (type) {
                case 1:
                    holder.typeIcon.setImageResource(R.drawable.ic_phone_window);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.typeIcon.setImageResource(R.drawable.ic_phone_window_exhale);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.typeIcon.setImageResource(R.drawable.ic_ntercept_phone_window);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.typeIcon.setImageResource(R.drawable.ic_ntercept_phone_window);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * DateUtils gives a span relative to now; when that text has no colon, the HH:mm time in the
     * default locale is appended, so "Yesterday" becomes something like "Yesterday 14:05".
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String hourMinutes = sdf.format(time);
        String dateDisplay = DateUtils.getRelativeTimeSpanString(context, time).toString();
        if (!dateDisplay.contains(":"))
            dateDisplay = dateDisplay + " " + hourMinutes;
        return dateDisplay;
    }

    private void setStatusText(String status,final ItemViewHolder holder) {
        if (holder != null && holder.statusView != null) {
            holder.statusView.setText(status);
        }
    }

    /**
     * Carrier text prefers region plus carrier, then region alone, then carrier alone. Crowd marks
     * apply only when type and localized mark text are both set and the record has no mark of its
     * own. A retryCount of 1 shows the mark as the name at once. Otherwise info.count is compared
     * with stored thresholds: with min 5 and max 20, a count of 30 replaces the name, 10 shows the
     * "people mark as" line, and 3 shows nothing. markText is passed to PictureLoader as the image
     * to load.
     */
    private void bindCallerInfo(PhoneCacheItem info, int number, final ItemViewHolder holder, Context context) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.carrier) && !TextUtils.isEmpty(info.region)) {
            setCarrierText(info.region + " " + info.carrier, holder);
        } else if (!TextUtils.isEmpty(info.region)) {
            setCarrierText(info.region, holder);
        } else if (!TextUtils.isEmpty(info.carrier)) {
            setCarrierText(info.carrier, holder);
        }

        if (!TextUtils.isEmpty(info.type) && !TextUtils.isEmpty(info.getLocalizedMarkText())) {
            if (currentItem.mark == null) {
                if (info.retryCount == 1) {
                    setCallerName(info.getLocalizedMarkText(), number, holder);
                    // load the image if one is set
                    if (holder.userImage != null
                            && !TextUtils.isEmpty(info.markText)) {
                        PictureLoader.getInstance().load(context, holder.userImage, R.drawable.ic_call_page_strange_phone, info.markText);
                    }
                } else {
                    int itemCount = info.count;
                    int minCount = BlockPrefs.getInt(context, "block.mark.min");
                    int maxCount = BlockPrefs.getInt(context, "block.mark.max");
                    if (itemCount > maxCount) {
                        setCallerName(info.getLocalizedMarkText(), number, holder);

                        // load the image if one is set
                        if (holder.userImage != null
                                && !TextUtils.isEmpty(info.markText)) {
                            PictureLoader.getInstance().load(context, holder.userImage, R.drawable.ic_call_page_strange_phone, info.markText);
                        }
                    } else if (itemCount > minCount) {
                        setMarkVisible(true, holder);
                        setMarkText(String.format(Locale.US, context
                                .getString(R.string.people_mark_as), info.count
                                + "", info.getLocalizedMarkText()), holder);

                        // load the image if one is set
                        if (holder.userImage != null
                                && !TextUtils.isEmpty(info.markText)) {
                            PictureLoader.getInstance().load(context, holder.userImage, R.drawable.ic_call_page_strange_phone, info.markText);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(info.carrier)
                    && !TextUtils.isEmpty(info.region)) {
                setCarrierText(info.region + " " + info.carrier, holder);
            } else if (!TextUtils.isEmpty(info.region)) {
                setCarrierText(info.region, holder);
            } else if (!TextUtils.isEmpty(info.carrier)) {
                setCarrierText(info.carrier, holder);
            }
        }
    }

    /**
     * Nothing is reset when identifyMode is false, which holds because the mode never changes
     * after construction.
     */
    private void showIdentifyCaller(final ItemViewHolder holder) {
        if (identifyMode) {
            holder.callbackText.setText(context.getString(com.torteren.block.R.string.identify_caller));
            holder.callbackIcon.setImageResource(R.drawable.ic_identify_caller);
        }
    }

    /**
     * A non-Activity context makes the close button do nothing beyond logging.
     */
    private void closeActivity() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Also makes the carrier view visible, undoing the setCarrierVisible(false) made during bind.
     */
    private void setCarrierText(String msg,final ItemViewHolder holder) {
        if (holder != null && holder.carrierView != null) {
            holder.carrierView.setText(msg);
            setCarrierVisible(true, holder);
        }
    }

    private void setMarkText(String markText, final ItemViewHolder holder) {
        if (holder != null && holder.markView != null) {
            holder.markView.setText(markText);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * Looks up each row view once per inflated layout; smsLayout is the block button and
     * callbackLayout the call or identify button.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView callbackIcon;
        CircleImageView userImage;
        TextView callbackText;
        TextView smsText;
        ImageView typeIcon;
        View userInfoView;
        View blockImage;

        TextView userNameView;
        TextView statusView;
        TextView carrierView;
        TextView markView;
        TextView callingCountView;

        RelativeLayout callbackLayout;
        RelativeLayout smsLayout;

        FrameLayout tipsLayout;
        TextView tipsView;
        FrameLayout closeButton;

        public ItemViewHolder(View view) {
            super(view);
            callbackText = (TextView) view.findViewById(R.id.callback);
            smsText = (TextView) view.findViewById(R.id.sms);
            userInfoView = view.findViewById(R.id.user_info);
            userNameView = (TextView) view.findViewById(R.id.user_name);
            callbackIcon = (ImageView) view.findViewById(R.id.callback_iv);
            callbackLayout = (RelativeLayout) view.findViewById(R.id.callback_ll);
            smsLayout = (RelativeLayout) view.findViewById(R.id.sms_ll);
            callingCountView = (TextView) view.findViewById(R.id.tv_calling_count);
            markView = (TextView) view.findViewById(R.id.mark);
            statusView = (TextView) view.findViewById(R.id.status);
            carrierView = (TextView) view.findViewById(R.id.carrier);
            userImage = (CircleImageView) view.findViewById(R.id.user_image);
            blockImage = view.findViewById(R.id.block_image);
            typeIcon = (ImageView) view.findViewById(R.id.type);
            tipsView=(TextView)view.findViewById(R.id.phone_finish_tips);
            closeButton=(FrameLayout) view.findViewById(R.id.phone_finish_close);
            tipsLayout=(FrameLayout)view.findViewById(R.id.phone_finish_tips_fl);
        }
    }

    /**
     * Each position passed here is the adapter position at the time the row was bound.
     */
    public interface ActionListener {
        void onBlockNumber(int position, String number);

        void onIdentifyCaller(int position);

        void onCallNumber(int position, String number);

        void onDetailsClick(int position, String number);
    }
}
