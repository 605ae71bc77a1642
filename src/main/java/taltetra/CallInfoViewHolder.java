/*
 * Binds one call-log row from a MarkDetailItem, showing the name or number, region and carrier, a
 * relative time, a call-direction icon and an optional mark label with its avatar. The constructor
 * looks up the views once, and the whole row is the click target. bind first hides the block icon
 * and mark label, then runs bindName, setLocation, bindTime, bindPhoneType and bindMark in that
 * order. bindMark runs last, so it can overwrite the name text and avatar that bindName set. The
 * last bound item is kept so that a click reports that item's phone number to its listener.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.block.R;
import com.ui.lib.customview.CircleImageView;

import java.text.SimpleDateFormat;

/**
 * 通话记录布局
 */

public class CallInfoViewHolder extends BaseHolder implements View.OnClickListener {
    TextView nameText; // 姓名
    ImageView phoneTypeIcon; //来电去电类型
    TextView timeText; //时间
    TextView markText; //标记信息
    CircleImageView avatarView; // 头像
    TextView localText; // 归属地信息
    View blockIcon; // 拦截按钮icon
    LinearLayout parentLayout;
    TextView blockText; // 拦截文字
    View blockLayout;
    private Context context;
    /**
     * Last item accepted by bind. onClick reads it, so a click before any successful bind does
     * nothing.
     */
    private MarkDetailItem data;
    private ImageLoader imageLoader;
    private DisplayOptions displayOptions;

    /**
     * When itemView is null, no views are looked up, no image loader is created and no click
     * listener is set, so all of those fields stay null.
     */
    public CallInfoViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            phoneTypeIcon = (ImageView) itemView.findViewById(R.id.iv_phone_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            markText = (TextView) itemView.findViewById(R.id.tv_mark);
            blockIcon = itemView.findViewById(R.id.iv_block_icon);
            localText = (TextView) itemView.findViewById(R.id.tv_phone_local);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            blockText = (TextView) itemView.findViewById(R.id.tv_block);
            blockLayout = itemView.findViewById(R.id.fl_block);

            imageLoader = ImageLoader.getInstance(context);
            displayOptions = new DefaultDisplayOptions();

            // The whole row routes clicks to onClick below.
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object object) {
        // An object that is not a MarkDetailItem returns early and leaves the previous binding in
        // place, including data.
        if (object == null || !(object instanceof MarkDetailItem)) {
            return;
        }
        data = (MarkDetailItem) object;
        // Holders are reused for different rows, so the block icon and mark label are hidden
        // first. Only bindMark makes markText visible again, and only when a mark applies.
        if (blockIcon != null) {
            blockIcon.setVisibility(View.GONE);
        }
        if (markText != null) {
            markText.setVisibility(View.GONE);
        }
        // Order matters here. bindPhoneType resets the name colour, and bindMark may replace the
        // name text and avatar chosen by bindName.
        bindName(data); // 绑定信息
        setLocation(data); // 设置归属地信息
        bindTime(data); // 绑定时间
        bindPhoneType(data); // 绑定类型
        bindMark(data); // 绑定标记信息
    }

    @Override
    public void onClick(View v) {
        if (data != null && data.listener != null) {
            // Reports the clicked view together with the phone number from the bound item's info.
            data.listener.onAction(v, data.info.phoneNum);
        }
    }

    /**
     * 设置归属地信息
     */
    private void setLocation(MarkDetailItem data) {
        // Without an entry there is no region or carrier to show, so the label is hidden rather
        // than left with a previous row's text.
        if (data == null || localText == null || data.entry == null) {
            if (localText != null) {
                localText.setVisibility(View.GONE);
            }
            return;
        }
        localText.setVisibility(View.VISIBLE);
        // The text is chosen by which fields are present. Region "A" with carrier "B" gives "A B",
        // region only gives "A", carrier only gives "B", and neither hides the label.
        if (!TextUtils.isEmpty(data.entry.carrier) && !TextUtils.isEmpty(data.entry.region)) {
            localText.setText(data.entry.region + " " + data.entry.carrier);
        } else if (!TextUtils.isEmpty(data.entry.region)) {
            localText.setText(data.entry.region);
        } else if (!TextUtils.isEmpty(data.entry.carrier)) {
            localText.setText(data.entry.carrier);
        } else {
            localText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定姓名或者号码
     */
    private void bindName(MarkDetailItem data) {
        if (data == null || nameText == null || data.info == null) {
            return;
        }
        // A contactId of 0 takes the non-contact branch. The name line shows the entry's localized
        // mark text when an entry exists, otherwise the raw number. The avatar is cleared with
        // resource 0 so that bindMark can choose one.
        if (data.info.contactId == 0) {
            if (data.entry != null) {
                nameText.setText(data.entry.getLocalizedMarkText());
            } else {
                nameText.setText(data.info.phoneNum);
            }
            avatarView.setImageResource(0);
        } else {
            // A contact with an empty name falls back to showing the number.
            if (!TextUtils.isEmpty(data.info.name)) {
                nameText.setText(data.info.name);
            } else {
                nameText.setText(data.info.phoneNum);
            }
            // The avatar is requested by the contact id as a string key, and only when a thumbnail
            // URI exists. Otherwise the default call avatar is used.
            if (avatarView != null && imageLoader != null
                    && !TextUtils.isEmpty(data.info.thumbPhotoUri)) {
                //加载图片
                imageLoader.loadAvatar(avatarView, data.info.contactId + "", null, displayOptions);
            } else {
                //设置默认图片
                avatarView.setImageResource(R.drawable.ic_default_call_avatar);
            }
        }
    }

    private void bindTime(MarkDetailItem data) {
        if (data == null || timeText == null || data.info == null) {
            return;
        }
        // timeStamp is in seconds and is scaled to milliseconds for the formatter. The long
        // literal keeps the product in long arithmetic; for example, 1,700,000,000 × 1000 would
        // overflow an int.
        String time = formatTime(data.info.timeStamp * 1000L);
        // formatTime returns null when there is no context, and in that case the previous text is
        // kept.
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        }
    }

    private String formatTime(long time) {
        // The relative span from DateUtils, such as "5 minutes ago" or "Yesterday", is used as the
        // base. When it contains no colon, the HH:mm clock time in the default time zone is
        // appended, so the result reads like "Yesterday 14:05".
        String timeFormat = new SimpleDateFormat("HH:mm").format(time);
        if (context != null) {
            String relativeTime = DateUtils.getRelativeTimeSpanString(context, time).toString();
            if (!relativeTime.contains(":")) {
                relativeTime += " " + timeFormat;
            }
            return relativeTime;
        }
        return null;
    }

    private void bindPhoneType(MarkDetailItem data) {
        if (data == null || phoneTypeIcon == null || data.info == null) {
            return;
        }
        // The normal name colour is set before the switch because a reused holder may still carry
        // the alternate colour from an earlier row.
        nameText.setTextColor(context.getResources().getColor(R.color.user_name_color));
        // Types 1 and 2 get their own icons. Type 3 and any other value fall through to the
        // intercept icon and the alternate name colour.
        switch (data.info.type) {
            case 1:
                phoneTypeIcon.setImageResource(R.drawable.ic_inbound);
                break;
            case 2:
                phoneTypeIcon.setImageResource(R.drawable.ic_exhale);
                break;
            case 3:
            default:
                nameText.setTextColor(context.getResources().getColor(R.color.circle_header_view_hars));
                phoneTypeIcon.setImageResource(R.drawable.ic_ntercept);
        }
    }

    /**
     * 绑定标记信息
     */
    private void bindMark(MarkDetailItem data) {
        // Three paths decide the mark. The first is an explicit mark on a non-contact. The second
        // is the entry's localized mark text, when present. The last is a stranger avatar for a
        // non-contact with neither.
        if (data.mark != null && data.info.contactId == 0) {
            //已标记，显示标记类型
            if (markText != null) {
                markText.setVisibility(View.VISIBLE);
                // Type "10001" uses the fixed harassing string and background. The avatar is
                // replaced only when there is no contact thumbnail.
                if (data.mark.type.equals("10001")) { // 骚扰拦截
                    markText.setText(R.string.harassing);
                    markText.setBackgroundResource(R.drawable.harass_bg);

                    //没有头像的时候显示骚扰头像
                    if (TextUtils.isEmpty(data.info.thumbPhotoUri)) {
                        avatarView.setImageResource(R.drawable.ic_harassing_avatar_big);
                    }
                } else if (data.mark.type.equals("10002")) {
                    // Type "10002" moves the mark text into the name line, and the label shows the
                    // generic mark string.
                    nameText.setText(data.mark.markText);
                    markText.setText(context.getString(R.string.string_mark));
                    markText.setBackgroundResource(R.drawable.other_bg);
                    avatarView.setImageResource(R.drawable.ic_others_unselected);
                } else {//手动标记的几种类型：1 骚扰 2 快递/外卖 3 其他，4 备注
                    // For any other type, the mark's image is loaded with the stranger avatar as
                    // placeholder, and dangerLevel selects the label text and background.
                    if (!TextUtils.isEmpty(data.mark.img)) { // 加载头像
                        PictureLoader.getInstance().loadImage(context, avatarView, R.drawable.ic_stranger_avatar, data.mark.img);
                    }
                    switch (data.mark.dangerLevel) {
                        case 1:
                            markText.setText(data.mark.markText);
                            markText.setBackgroundResource(R.drawable.harass_bg);
                            break;
                        case 2:
                            markText.setText(data.mark.markText); // 快递/外卖
                            markText.setBackgroundResource(R.drawable.delivery_bg);
                            break;
                        case 3:
                            markText.setText(data.mark.markText);
                            markText.setBackgroundResource(R.drawable.other_bg);
                            break;
                        // Level 4 behaves like type "10002": the mark text replaces the name, and
                        // the label shows the generic mark string.
                        case 4:
                            nameText.setText(data.mark.markText);
                            markText.setText(context.getString(R.string.string_mark));
                            markText.setBackgroundResource(R.drawable.other_bg);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (data.entry != null && data.entry.jsonMarkText != null && !TextUtils.isEmpty(data.entry.getLocalizedMarkText())) {
            if (markText != null) {
                // Threshold read from preferences. The label shows only for a non-contact whose
                // entry count exceeds it or whose retryCount is exactly 1. For example, with a
                // threshold of 5, a count of 6 shows the label, while a count of 5 shows it only
                // when retryCount is 1.
                int minMark = BlockPrefs.getInt(context, "block.mark.min");
                if ((data.info.contactId == 0) && ((data.entry.count > minMark) || (data.entry.retryCount == 1))) {
                    markText.setVisibility(View.VISIBLE);
                    switch (data.entry.dangerLevel) {
                        case 1: // 骚扰
                            markText.setBackgroundResource(R.drawable.harass_bg);
                            markText.setText(data.entry.getLocalizedMarkText());
                            break;
                        case 2: // 快递/外卖
                            markText.setText(data.entry.getLocalizedMarkText());
                            markText.setBackgroundResource(R.drawable.delivery_bg);
                            break;
                        case 3: // 其他
                            markText.setText(data.entry.getLocalizedMarkText());
                            markText.setBackgroundResource(R.drawable.other_bg);
                            break;
                        case 4: // 备注
                            // Level 4 puts the entry's mark text in the name line instead of the
                            // label.
                            nameText.setText(data.entry.getLocalizedMarkText());
                            markText.setText(context.getString(R.string.string_mark));
                            markText.setBackgroundResource(R.drawable.other_bg);
                            break;
                        default:
                            break;
                    }
                    // The entry's image is used only when the contact has no thumbnail of its own.
                    if (!TextUtils.isEmpty(data.entry.imgUrl) && TextUtils.isEmpty(data.info.thumbPhotoUri)) {
                        PictureLoader.getInstance().loadImage(context, avatarView, R.drawable.ic_stranger_avatar, data.entry.imgUrl);
                    }
                }
            }
        } else {
            // With no mark data, a non-contact gets the stranger avatar in place of the one
            // cleared by bindName.
            if (data.info.contactId == 0) {
                avatarView.setImageResource(R.drawable.ic_stranger_avatar);
            }
        }
    }
}
