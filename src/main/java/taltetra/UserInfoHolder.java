/*
 * Contact header row for a MarkDetailItem. bind fills in the name, number and avatar from the
 * item's contactItem, and a tap passes the clicked view and the contact's number to the item's
 * listener. Views, image loader and display options are set up once in the constructor, and only
 * when itemView is non-null.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torteren.block.R;
import com.ui.lib.customview.CircleImageView;

public class UserInfoHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private TextView nameView;
    private TextView phoneView;
    private MarkDetailItem contactItem;

    private CircleImageView avatarView;
    private ImageLoader imageLoader;
    private DisplayOptions imageOptions;

    public UserInfoHolder(Context context, View itemView) {
        super(itemView);
        if (itemView != null){
            this.context = context;
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone_local);

            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);

            itemView.setOnClickListener(this);
            imageLoader = ImageLoader.getInstance(context);
            imageOptions = new DefaultDisplayOptions();
        }
    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof MarkDetailItem)) return;
        contactItem = (MarkDetailItem) o;
        bindName();
        bindPhone();
        loadAvatar();
    }

    /**
     * With a non-empty photo URI, ImageLoader displays the image using the contact id as a string
     * key. In every other case the default avatar is set, so a reused row does not keep a previous
     * contact's photo.
     */
    private void loadAvatar(){
        if (contactItem != null &&
                avatarView != null &&
                imageLoader != null &&
                contactItem.contactItem != null &&
                !TextUtils.isEmpty(contactItem.contactItem.getPhotoUri())) {
            imageLoader.display(avatarView,
                    "" + contactItem.contactItem.getId(), null, imageOptions);
        }else {
            avatarView.setImageResource(R.drawable.ic_default_call_avatar);
        }
    }

    private void bindName(){
        if(contactItem != null && nameView != null && contactItem.contactItem != null){
            // An empty name falls back to the number, so an unnamed contact shows its number in
            // both text views.
            if (TextUtils.isEmpty(contactItem.contactItem.getName())) {
                nameView.setText(contactItem.contactItem.getNumber());
            } else {
                nameView.setText(contactItem.contactItem.getName());
            }
        }
    }

    private void bindPhone(){
        if (contactItem != null && phoneView != null && contactItem.contactItem != null){
            phoneView.setText(contactItem.contactItem.getNumber());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until bind has supplied an item that has both a listener and a
        // contact.
        if (contactItem != null && contactItem.listener != null && contactItem.contactItem != null){
            contactItem.listener.onAction(v, contactItem.contactItem.getNumber());
        }else {
            return;
        }
    }

}
