/*
 * Builds a message-center promotion card from switchers for the image, title, description and
 * button text. The constructor gives each switcher a factory for its child views and fade
 * animations. bind shows a fixed logo and the item's title, subtitle and summary without
 * animating. Clicks on the card or on the button both go to the item's action together with the
 * adapter position.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.apus.security.R;

public class PopularizeCard extends BaseViewHolder implements View.OnClickListener {


    private Context context;
    private View cardLayout;

    private ImageSwitcher imageSwitcher;
    private TextSwitcher titleSwitcher;
    private TextSwitcher descSwitcher;
    private TextSwitcher buttonSwitcher;


    /**
     * ViewSwitcher calls makeView to create its two child views, so these factories give both
     * children of each switcher the same colour, size and layout.
     */
    private ViewSwitcher.ViewFactory titleFactory;
    private ViewSwitcher.ViewFactory descFactory;
    private ViewSwitcher.ViewFactory buttonFactory;
    private ViewSwitcher.ViewFactory imageFactory;

    private TitleItem2 data;

    public PopularizeCard(final Context context, View rowView) {
        super(rowView);
        this.context = context;
        cardLayout = rowView.findViewById(R.id.msg_center_popularize_card_layout);
        imageSwitcher = (ImageSwitcher) rowView.findViewById(R.id.msg_center_popularize_image);
        titleSwitcher = (TextSwitcher) rowView.findViewById(R.id.msg_center_popularize_card_title);
        descSwitcher = (TextSwitcher) rowView.findViewById(R.id.msg_center_popularize_card_desc);
        buttonSwitcher = (TextSwitcher) rowView.findViewById(R.id.msg_center_popularize_card_button);

        titleFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Titles use black 16 sp text, while the description and button factories use 14
                // sp.
                TextView titleView = new TextView(context);
                titleView.setTextColor(context.getResources().getColor(android.R.color.black));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                return titleView;
            }
        };
        descFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView descView = new TextView(context);
                descView.setTextColor(context.getResources().getColor(com.albeno.av.R.color.color_app_clean_group_item_title));
                descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                return descView;
            }
        };
        buttonFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView buttonTextView = new TextView(context);
                buttonTextView.setTextColor(context.getResources().getColor(android.R.color.white));
                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                buttonTextView.setGravity(Gravity.CENTER);
                return buttonTextView;
            }
        };
        imageFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(context);
                // The image view fills the switcher frame.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT));
                return imageView;
            }
        };
        imageSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        imageSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        // The first image appears without a fade.
        imageSwitcher.setAnimateFirstView(false);
        imageSwitcher.setFactory(imageFactory);

        titleSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        titleSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        titleSwitcher.setFactory(titleFactory);
        descSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        descSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        descSwitcher.setFactory(descFactory);
        buttonSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        buttonSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        buttonSwitcher.setFactory(buttonFactory);

        // The card and the button share the same onClick.
        cardLayout.setOnClickListener(this);
        buttonSwitcher.setOnClickListener(this);


    }

    @Override
    public void bind(CardItem item) {

        // Items bound here must be TitleItem2 instances, because the cast is unchecked.
        data = (TitleItem2) item;
        // The logo is set on every bind, so a recycled view always shows it.
        setImageWithoutAnim(imageSwitcher, R.drawable.img_msg_center_logo);
        CharSequence title = data.title;
        // setCurrentText replaces the text without an animation. An empty or null field clears
        // whatever a recycled view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleSwitcher.setCurrentText(title);
        } else {
            titleSwitcher.setCurrentText("");
        }
        CharSequence desc = data.subtitle;
        if (!TextUtils.isEmpty(desc)) {
            descSwitcher.setCurrentText(desc);
        } else {
            descSwitcher.setCurrentText("");
        }
        // The summary field supplies the button text.
        CharSequence button = data.summary;
        if (!TextUtils.isEmpty(button)) {
            buttonSwitcher.setCurrentText(button);
        } else {
            buttonSwitcher.setCurrentText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (data != null && data.actionItem != null) {
            // The card passes its adapter position along with the item, so the action knows which
            // row was clicked.
            data.actionItem.onCardClick(getAdapterPosition(), data);
        }
    }

    /**
     * Saves the switcher's animations, clears them, sets the image and then restores them. This
     * swap is therefore instant, while later image changes still fade.
     */
    private void setImageWithoutAnim(ImageSwitcher imageSwitcher, int resId) {
        Animation inAnimation = imageSwitcher.getInAnimation();
        Animation outAnimation = imageSwitcher.getOutAnimation();
        imageSwitcher.setInAnimation(null);
        imageSwitcher.setOutAnimation(null);
        imageSwitcher.setImageResource(resId);
        imageSwitcher.setInAnimation(inAnimation);
        imageSwitcher.setOutAnimation(outAnimation);
    }
}
