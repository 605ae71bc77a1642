/*
 * Result-page guide card whose texts and images come from the result_guide_new_amount.prop config.
 * When the required keys are present, bind loads them and slides the content down into view over
 * four seconds; otherwise the content stays hidden. The constructor places the content half a
 * screen above its slot, and the animation moves it back by that same height. Tapping the big
 * image or the button cancels a running slide and hands the bound item to its listener. The ad
 * logo's visibility comes from its own config key.
 */
package taltetra;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ui.lib.R;

public class ResultGuideHolder extends BaseHolder implements View.OnClickListener
{
    private Context context;
    private ImageView pagerImageView;
    private ImageView mouseImageView;
    private ImageView iconView;
    private TextView appNameView;
    private TextView subTitleView;
    private TextView buttonView;
    private LinearLayout contentLayout;
    private ImageView adLogoView;
    private FrameLayout frameContainer;
    private RecyclerItem homeCardData;
    private int guideHeight;
    private ObjectAnimator guideAnimator;

    public ResultGuideHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        pagerImageView = (ImageView) itemView
                .findViewById(R.id.result_guide_amount_pager_iv);
        mouseImageView = (ImageView) itemView
                .findViewById(R.id.result_guide_amount_mouse_iv);
        iconView = (ImageView) itemView.findViewById(R.id.guide_item_icon);
        appNameView = (TextView) itemView.findViewById(R.id.guide_item_app_name);
        subTitleView = (TextView) itemView.findViewById(R.id.guide_item_sub_title);
        buttonView = (TextView) itemView.findViewById(R.id.result_guide_btn_tv);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.guide_item_ll);
        adLogoView = (ImageView) itemView.findViewById(R.id.guide_ad_logo);
        frameContainer = (FrameLayout) itemView.findViewById(
                R.id.guide_frame_container);
        pagerImageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
        // The content starts hidden above the card, half a screen high
        guideHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();
        layoutParams.topMargin = -guideHeight;
        layoutParams.height = guideHeight;
    }

    @Override
    public void bindResultData(Object object)
    {

        if(object == null || !(object instanceof RecyclerItem))
            return;

        homeCardData = (RecyclerItem) object;
        // The logo shows when the value equals 1, which is also the default, so a missing key
        // shows it.
        int guide_show_ad = ConfigReader2.getInt(context,
                AMOUNT_PROP, AMOUNT_SHOW_AD_LOGO,
                AMOUNT_DEFAULT_SHOW_ADVANCE);
        if(guide_show_ad == AMOUNT_DEFAULT_SHOW_ADVANCE)
        {
            adLogoView.setVisibility(View.VISIBLE);
        }
        else
        {
            adLogoView.setVisibility(View.GONE);
        }
        // When required content is missing, bind stops before any animation and the content stays
        // hidden above the card.
        if(!bindGuideContent(context))
        {
            return;
        }
        // Moving translationY from 0 to guideHeight offsets the negative top margin, so the
        // content ends in its normal place.
        guideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
                0, guideHeight);
        // A fresh animator is created on every successful bind: it waits 300 ms, then slides for
        // 4000 ms.
        guideAnimator.setDuration(4000).setStartDelay(300);
        guideAnimator.start();
        // The big image is not clickable while the slide runs. Because Android calls
        // onAnimationEnd after onAnimationCancel, a cancel from onClick also makes it clickable
        // again.
        guideAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                pagerImageView.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                pagerImageView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if(R.id.result_guide_amount_pager_iv == v.getId()
                || R.id.result_guide_btn_tv == v.getId())
        {
            if(homeCardData != null && homeCardData.listener != null)
            {
                // The running slide is cancelled before the listener runs, so the animation does
                // not keep moving the content afterwards.
                if(guideAnimator != null && guideAnimator.isRunning())
                    guideAnimator.cancel();
                homeCardData.listener.onResultClick(homeCardData);
            }
        }
    }

    /**
     * Keys that bindGuideContent reads from the AMOUNT_PROP config.
     */
    private static final String AMOUNT_CONTENT_SUB_TITLE = "sub_title";
    private static final String AMOUNT_CONTENT_BIG_IMAGE = "big_img";
    private static final String AMOUNT_CONTENT_APP_ICON = "app_icon";
    private static final String AMOUNT_CONTENT_APP_NAME = "app_name";
    private static final String AMOUNT_CONTENT_BUTTON_TEXT = "btn_text";

    /**
     * Config key that controls the ad logo; a value equal to AMOUNT_DEFAULT_SHOW_ADVANCE shows it.
     */
    private static final String AMOUNT_SHOW_AD_LOGO = "advance.logo.open";
    private static final int AMOUNT_DEFAULT_SHOW_ADVANCE = 1;

    private static final String AMOUNT_PROP = "result_guide_new_amount.prop";

    /**
     * The parameter context is used only to read the config; Glide loads into this holder's views
     * with the holder's own context. Returns false without touching any view when a required key
     * is empty.
     */
    public boolean bindGuideContent(Context context)
    {
        String subTitle_text = ConfigReader2.getString(context, AMOUNT_PROP,
                AMOUNT_CONTENT_SUB_TITLE, null);
        String bigImage_url = ConfigReader2.getString(context, AMOUNT_PROP,
                AMOUNT_CONTENT_BIG_IMAGE, null);
        String appIcon_url = ConfigReader2.getString(context, AMOUNT_PROP,
                AMOUNT_CONTENT_APP_ICON, null);
        String appName_text = ConfigReader2.getString(context, AMOUNT_PROP,
                AMOUNT_CONTENT_APP_NAME, null);
        String btnText = ConfigReader2.getString(context, AMOUNT_PROP,
                AMOUNT_CONTENT_BUTTON_TEXT, null);
        // The big image, icon, app name and subtitle are all required; only the button text is
        // optional.
        if(TextUtils.isEmpty(bigImage_url) || TextUtils.isEmpty(appIcon_url)
                || TextUtils.isEmpty(appName_text)
                || TextUtils.isEmpty(subTitle_text))
        {
            return false;
        }
        // Both images use placeholders while the remote URLs load.
        Glide.with(this.context).load(bigImage_url)
                .placeholder(R.drawable.eu_permission_dialog_layout).into(pagerImageView);
        Glide.with(this.context).load(appIcon_url)
                .placeholder(R.drawable.ic_launcher).into(iconView);
        if(!TextUtils.isEmpty(appName_text))
        {
            appNameView.setText(appName_text);
        }
        if(!TextUtils.isEmpty(subTitle_text))
        {
            subTitleView.setText(subTitle_text);
        }
        // An empty button text leaves whatever text the button already shows.
        if(!TextUtils.isEmpty(btnText))
        {
            buttonView.setText(btnText);
        }
        return true;
    }
}
