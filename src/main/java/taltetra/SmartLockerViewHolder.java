/*
 * Shows a smart-locker card whose image, title, description and button label are view switchers,
 * so the card can fade from an offer state to an enabled state. The constructor gives each
 * switcher a factory that builds its child TextViews or ImageViews with fixed size and colour, and
 * sets fade in and out animations. bind shows the item's own title, subtitle and summary, or fixed
 * enabled strings if the item is already checked, and does so without animation. enable() marks
 * the bound item checked and switches all four views to the enabled content with the fades. Clicks
 * on the card or the button go to the item's action together with the adapter position.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.apus.security.R;

public class SmartLockerViewHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    /**
     * Set by bind and read by onClick and enable; enable writes checked into this same object, so
     * a later bind of that item shows the enabled state.
     */
    private SmartLockerItem data;

    private View card;
    private ImageSwitcher image;
    private TextSwitcher title;
    private TextSwitcher desc;
    private TextSwitcher button;
    private ViewSwitcher.ViewFactory titleFactory;
    private ViewSwitcher.ViewFactory descFactory;
    private ViewSwitcher.ViewFactory buttonFactory;
    private ViewSwitcher.ViewFactory imageFactory;

    public SmartLockerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        card = itemView.findViewById(R.id.smart_locker_card_layout);
        image = (ImageSwitcher) itemView.findViewById(R.id.smart_locker_image);
        title = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_title);
        desc = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_desc);
        button = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_button);

        // setFactory calls makeView to create the two children each switcher flips between, so
        // every child gets the same colour and size.
        titleFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                return textView;
            }
        };
        descFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(com.albeno.av.R.color.color_app_clean_group_item_title));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                return textView;
            }
        };
        buttonFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };

        imageFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The outer field is read here, and it holds the same context as the constructor
                // parameter.
                ImageView imageView = new ImageView(SmartLockerViewHolder.this.context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                return imageView;
            }
        };

        image.setInAnimation(context, R.anim.fade_in_anim);
        image.setOutAnimation(context, R.anim.fade_out_anim);
        // With animateFirstView off, the first image shown does not play the fade-in.
        image.setAnimateFirstView(false);
        image.setFactory(imageFactory);


        title.setInAnimation(context, R.anim.fade_in_anim);
        title.setOutAnimation(context, R.anim.fade_out_anim);
        title.setFactory(titleFactory);

        desc.setInAnimation(context, R.anim.fade_in_anim);
        desc.setOutAnimation(context, R.anim.fade_out_anim);
        desc.setFactory(descFactory);

        button.setInAnimation(context, R.anim.fade_in_anim);
        button.setOutAnimation(context, R.anim.fade_out_anim);
        button.setFactory(buttonFactory);

        // Card and button share one listener, so either tap triggers the same action with the same
        // item.
        card.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    @Override
    public void bind(CardType o) {
        data = (SmartLockerItem) o;

        // The checked flag decides every field: for example, checked true shows blue_check_icon
        // and the three enabled strings whatever title, subtitle and summary hold.
        int imageId = data.checked ? R.drawable.blue_check_icon : R.drawable.smart_locker_card_icon;
        setImageWithAnimation(image, imageId);

        CharSequence titleText = data.checked ? context.getString(R.string.smart_locker_enabled_title) : data.title;
        // An empty text leaves the switcher's previous text in place.
        if (!TextUtils.isEmpty(titleText)) {
            // setCurrentText replaces the visible text without an animation, so binding a reused
            // holder does not fade.
            title.setCurrentText(titleText);
        }

        CharSequence descText = data.checked ? context.getString(R.string.smart_locker_enabled_desc) : data.subtitle;
        if (!TextUtils.isEmpty(descText)) {
            desc.setCurrentText(descText);
        }

        CharSequence buttonText = data.checked ? context.getString(R.string.smart_locker_enabled_btn_text) : data.summary;
        if (!TextUtils.isEmpty(buttonText)) {
            button.setCurrentText(buttonText);
        }

    }

    @Override
    public void onClick(View v) {
        if (data != null && data.action != null) {
            data.action.onEnableClick(getAdapterPosition(), data);
        }

    }

    public void enable() {
        // An item that is already checked returns early, so the fades are not played again.
        if (data.checked) {
            return;
        }

        data.checked = true;

        // Unlike bind, these calls use setImageResource and setText, which run the in and out
        // animations, so enabling fades from the offer to the enabled content.
        image.setImageResource(R.drawable.blue_check_icon);
        title.setText(context.getString(R.string.smart_locker_enabled_title));
        desc.setText(context.getString(R.string.smart_locker_enabled_desc));
        button.setText(context.getString(R.string.smart_locker_enabled_btn_text));

    }

    // swaps the image without playing the switch animations
    private void setImageWithAnimation(ImageSwitcher imageSwitcher, int res) {
        // The animations are saved first so they can be put back after the swap; without the
        // restore, later setImageResource calls such as the one in enable would not fade.
        Animation inAnimation = imageSwitcher.getInAnimation();
        Animation outAnimation = imageSwitcher.getOutAnimation();

        imageSwitcher.setInAnimation(null);
        imageSwitcher.setOutAnimation(null);
        imageSwitcher.setImageResource(res);

        imageSwitcher.setInAnimation(inAnimation);
        imageSwitcher.setOutAnimation(outAnimation);
    }
}
