/*
 * Binds an SMS row from the contact of a MarkDetailItem. The row shows the contact's name or
 * number, the message body, and an avatar. The avatar is loaded by contact id through ImageLoader
 * when a photo URI exists, and the default avatar is used otherwise. A click on the row reports
 * the view and the contact's number to the item's listener.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.R;
import com.ui.lib.customview.CircleImageView;

public class SmsViewHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private MarkDetailItem data;

    private TextView nameText;
    private TextView smsText;
    private CircleImageView avatarView;

    private ImageLoader imageLoader;
    private DisplayOptions displayOptions;

    public SmsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        if (itemView != null) {
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            smsText = (TextView) itemView.findViewById(R.id.tv_sms);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);

            imageLoader = ImageLoader.getInstance(context);
            displayOptions = new DefaultDisplayOptions();

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object object) {
        // Objects that are not MarkDetailItem leave the previous binding in place.
        if (object == null || !(object instanceof MarkDetailItem)) {
            return;
        }
        data = (MarkDetailItem) object;
        bindName();
        bindSms();
        bindAvatar();
    }

    private void bindAvatar() {
        // The avatar is loaded by the contact id turned into a string key, and only when a photo
        // URI is present.
        if (data != null && avatarView != null && imageLoader != null && !TextUtils.isEmpty(data.contact.getPhotoUri())) {
            imageLoader.loadAvatar(avatarView, data.contact.getContactId() + "", null, displayOptions);
        } else {
            // The default avatar replaces any image left from a previous row.
            avatarView.setImageResource(R.drawable.ic_default_call_avatar);
        }
    }

    private void bindName() {
        if (data == null || nameText == null || data.contact == null) return;
        // An empty name falls back to the contact's number.
        if (!TextUtils.isEmpty(data.contact.getName())) {
            nameText.setText(data.contact.getName());
        } else {
            nameText.setText(data.contact.getNumber());
        }
    }

    private void bindSms() {
        if(data== null || smsText == null || data.contact == null) return;
        if(!TextUtils.isEmpty(data.contact.getBody())){
            smsText.setText(data.contact.getBody());
        }else{
            smsText.setText(data.contact.getBody());
        }
    }

    @Override
    public void onClick(View v) {
        if(data!=null && data.listener!=null){
            // Reports the clicked view and the contact's number.
            data.listener.onAction(v,data.contact.getNumber());
        }
    }
}
