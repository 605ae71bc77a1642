/*
 * Shows a message-security result card with a fixed title, intro text and a rippling protect
 * button. After layout it sizes an intro view to the scaled phone image and places it centred in
 * the frame. Button clicks pass the stored item to its listener.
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
import com.lib.notification.nc.view.NSIntroView;

public class SecurityResultCard extends ItemViewHolder implements View.OnClickListener {
    private Context context;
    private TextView title;
    private TextView content;
    private RippledTextView button;
    private ImageView image;
    private FrameLayout frame;
    private NSIntroView introView;
    private RecyclerItem data;

    public SecurityResultCard(Context context, View rowView) {
        super(rowView);
        this.context = context;
        title = (TextView) rowView.findViewById(R.id.common_result_text_title);
        content = (TextView) rowView.findViewById(R.id.common_result_text_content);
        image = (ImageView) rowView.findViewById(R.id.common_result_center_phone);
        button = (RippledTextView) rowView.findViewById(R.id.item_common_result_new_btn);
        frame = (FrameLayout) rowView.findViewById(R.id.common_result_center_fl);
        button.setOnClickListener(this);
        // Created once and reused across binds.
        introView = new NSIntroView(this.context);

    }

    @Override
    public void bind(Object item) {
        // A null item or one that is not a RecyclerItem is ignored, and data keeps the previous
        // item.
        if (item == null || (!(item instanceof RecyclerItem))) {
            return;
        }
        data = (RecyclerItem) item;
        title.setText(context.getString(R.string.string_message_security));
        content.setText(context.getString(R.string.string_message_security_intro));

        button.setText(context.getString(com.ui.lib.R.string.string_immediately_protect));
        button.startRipple();
        button.setDelayTime(1300);
        // Posted so it runs after layout, when the image matrix reflects the applied scale.
        image.post(new Runnable() {
            @Override
            public void run() {
                int Iw = image.getDrawable().getBounds().width();
                int Ih = image.getDrawable().getBounds().height();

                Matrix matrix = image.getImageMatrix();
                // getValues fills the first nine entries. Index 0 is the x scale and index 4 is
                // the y scale.
                float[] values = new float[10];
                matrix.getValues(values);
                float xScale = values[0];
                float yScale = values[4];
                // The size shrinks by the qb_px_6 dimension on both axes. For example, 120 px
                // bounds at scale 2 with a 6 px dimension give 240 - 6 = 234 px.
                int width = (int) (Iw * xScale) - (int) context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_6);
                int height = (int) (Ih * yScale) - (int) context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_6);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                introView.setLayoutParams(params);
                // The view is added only when it has no parent. Later binds only replace its
                // layout params, which resizes the view already attached.
                if (introView.getParent() == null) {
                    frame.addView(introView);
                }
            }
        });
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

        }
    }


}
