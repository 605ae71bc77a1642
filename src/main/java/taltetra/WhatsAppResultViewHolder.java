/*
 * Binds a result card for cleaning one messaging app. The title is a resource format string filled
 * with the app name literal, the content and button texts come from resources, and the icon is a
 * drawable loaded with Glide. The button starts its ripple on each bind and sends clicks to the
 * RecyclerItem that bind saved. Unlike JunkResultViewHolder, the content text is fixed and does
 * not depend on scan state or storage.
 */
package taltetra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideContextChecker;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class WhatsAppResultViewHolder extends BaseHolder implements View.OnClickListener {


    private Context context;
    private RecyclerItem data;

    private FrameLayout centerLayout;
    private TextView title;
    private ImageView icon;
    private TextView content;
    private RippledTextView button;

    public WhatsAppResultViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        centerLayout = (FrameLayout) itemView.findViewById(R.id.common_result_center_fl);

        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);

        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to the button, and the id check limits the action to that
        // view.
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (data != null && data.listener != null) {
                data.listener.onItemClick(data);
            }
        }
    }

    @Override
    public void bind(Object data) {
        // Null or a non-RecyclerItem returns early, which keeps the item from the previous bind
        // for clicks.
        if (data == null || !(data instanceof RecyclerItem)) {
            return;
        }

        // The field is assigned through this because the parameter shadows it.
        this.data = (RecyclerItem) data;

        title.setText(String.format(Locale.US, context.getString(com.albeno.av.R.string.app_clean_wa), "WhatsApp"));
        content.setText(context.getString(com.albeno.av.R.string.app_clean_h_c_d));
        icon.setVisibility(View.VISIBLE);

        // When GlideContextChecker rejects the context the load is skipped, and the icon keeps
        // whatever it showed before.
        if (context != null && GlideContextChecker.isValid(context) && icon != null)
            Glide.with(context).load(Integer.valueOf(R.drawable.pic_whatsapp_result)).placeholder(com.ui.lib.R.color.transparent).into((icon));

        button.setText(context.getString(com.ui.lib.R.string.string_immediately_clean_up));
        button.startRipple();
        button.setDelayTime(1300L);
    }
}
