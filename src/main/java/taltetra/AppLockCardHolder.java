/*
 * Binds a message card to a list row: it sets the row background, fills one image slot per tag,
 * and switches the title and action button depending on whether an app-lock password is set and at
 * least one app is locked. Clicks on the background or the button are forwarded to the card's
 * action together with the adapter position. bind must run before onClick does anything, because
 * cardData starts null.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;
import com.doit.aar.applock.share.AppLockShare;

import java.util.List;

public class AppLockCardHolder extends BaseViewHolder implements View.OnClickListener
{
    private LinearLayout backgroundLayout;
    private TextView actionButton;
    private LinearLayout imageContainer;
    private TextView titleView;
    private MessageItem cardData;
    private ImageLoader imageLoader;
    private Context context;
    private DisplayOptions loadOptions;

    public AppLockCardHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        backgroundLayout = (LinearLayout) itemView.findViewById(R.id.item_applock_layout_bg);
        imageContainer = (LinearLayout) itemView.findViewById(R.id.item_applock_layout_img_parent);
        actionButton = (TextView) itemView.findViewById(R.id.item_applock_btn);
        titleView = (TextView) itemView.findViewById(R.id.item_applock_title);
        imageLoader = ImageLoader.getInstance(context);
        loadOptions = new DefaultLoadOptions();
    }

    @Override
    public void bind(CardType card)
    {
        if(card == null)
            return;
        // A card that is not a MessageItem throws ClassCastException here instead of returning.
        cardData = (MessageItem) card;
        if(cardData == null)
            return;
        backgroundLayout.setBackgroundResource(cardData.backgroundRes);
        backgroundLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Show one image per tag, hide the remaining slots
        for(int i = 0; i < imageContainer.getChildCount(); i++)
        {
            ImageView imageView = (ImageView) imageContainer.getChildAt(i);
            if(imageView == null)
                continue;
            // Slots past the tag count, or every slot when tags is null, become INVISIBLE rather
            // than GONE, so the row keeps its width; with 2 tags and 4 children, slots 0 and 1
            // load images and slots 2 and 3 are hidden.
            if(cardData.tags != null && i < cardData.tags.size())
            {
                String tag = cardData.tags.get(i);
                imageLoader.displayImage(imageView, tag, loadOptions);
                imageView.setVisibility(View.VISIBLE);
            }else
            {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // The protected state needs both a set password and a non-empty locked list; otherwise the
        // prompt title and the action button are shown.
        List<?> lockList = AppLockShare.getLockedApps(context);
        boolean hasLockedApp = lockList != null && lockList.size() > 0;
        if(AppLockPasswordInitActivity.isPasswordSet(context) && hasLockedApp)
        {
            titleView.setText(R.string.privacy_under_protection);
            actionButton.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(R.string.card_applock_title);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(cardData == null || cardData.action == null)
            return;
        // The current adapter position is passed so the action knows which row was tapped.
        cardData.action.onItemClick(getAdapterPosition(), cardData);
    }

}
