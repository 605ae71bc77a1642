/*
 * Shows a notification-cleaning result card with fixed texts, a rippling button and an intro view
 * laid over the phone image. bind stores the item and sets the texts, then after layout sizes the
 * intro view to the scaled phone image and attaches it to the frame. Button clicks pass the stored
 * item to its listener.
 */
package taltetra;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.ui.lib.customview.NCIntroView;

/**
 * 卡片类
 */

public class NotificationResultCard extends ItemViewHolder implements View.OnClickListener {
    private Context context;
    private TextView title;
    private TextView content;
    private ImageView iconView;
    private RippledTextView button;
    private ImageView phoneImage;
    
    private FrameLayout frame;
    private NCIntroView introView;

    private RecyclerItem data;

    public NotificationResultCard(Context context, View rowView) {
        super(rowView);
        this.context = context;
        title = (TextView) rowView.findViewById(R.id.common_result_text_title);
        content = (TextView) rowView.findViewById(R.id.common_result_text_content);
        iconView = (ImageView) rowView.findViewById(R.id.common_result_center_iv);
        phoneImage = (ImageView) rowView.findViewById(R.id.common_result_center_phone);
        button = (RippledTextView) rowView.findViewById(R.id.item_common_result_new_btn);
        frame = (FrameLayout) rowView.findViewById(R.id.common_result_center_fl);
        button.setOnClickListener(this);
        // One intro view exists per card. It is created here and resized and reattached on each
        // bind.
        introView = new NCIntroView(this.context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is the only view registered with this listener.
            case R.id.item_common_result_new_btn:
                if (data != null && data.listener != null) {
                    data.listener.onItemClick(data);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void bind(Object item) {
        // A null item or one that is not a RecyclerItem is ignored, and data keeps the previous
        // item, so a click still reports that item.
        if (item == null || (!(item instanceof RecyclerItem))) {
            return;
        }
        data = (RecyclerItem)item;
        title.setText(context.getString(R.string.string_notification_clean));
        content.setText(context.getString(R.string.result_notification_card));
        button.setText(context.getString(com.ui.lib.R.string.string_immediately_clean_up));
        button.startRipple();
        button.setDelayTime(1300);
        phoneImage.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when the image matrix holds the scale actually applied
        // to the drawable.
        phoneImage.post(new Runnable() {
            @Override
            public void run() {
                int Iw = phoneImage.getDrawable().getBounds().width();
                int Ih = phoneImage.getDrawable().getBounds().height();

                Matrix matrix = phoneImage.getImageMatrix();
                // getValues fills the first nine entries. Index 0 is the x scale and index 4 is
                // the y scale.
                float[] values = new float[10];
                matrix.getValues(values);
                float xScale = values[0];
                float yScale = values[4];
                // For example, a drawable 200 px wide at scale 1.5 with a 6 px dimension gives a
                // width of 300 - 6 = 294 px.
                int width = (int)(Iw * xScale) - (int)context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_6);
                int height = (int)(Ih * yScale) - (int)context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_6);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                introView.setLayoutParams(params);
                // Removing the view before adding it keeps it attached only once in this frame
                // across rebinds. addView throws if the child already has a parent.
                frame.removeView(introView);
                frame.addView(introView);
            }
        });
    }


}
