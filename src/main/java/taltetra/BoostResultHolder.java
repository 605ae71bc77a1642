/*
 * Binds the memory-boost result card. bind sets the title, image, button label and ripple, and
 * writes a default high-memory text. It replaces that text with a percentage text when
 * ValueScaler's reading reaches a configured threshold. A button click passes the last bound
 * RecyclerItem to its listener.
 */
package taltetra;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideUtils;
import com.apus.security.R;
import com.albeno.security.pro.service.ValueScaler;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class BoostResultHolder extends BaseHolder implements View.OnClickListener {
    private TextView content;
    private Context context;

    private RecyclerItem data;

    private ImageView icon;
    private TextView title;
    private RippledTextView button;

    public BoostResultHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);

        button.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        if (item == null) {
            return;
        }

        if (item instanceof RecyclerItem) {
            data = (RecyclerItem) item;
            title.setText(context.getString(com.albeno.av.R.string.junk_memory));

            icon.setVisibility(View.VISIBLE);
            if (context != null && GlideUtils.isValidContext(context)) {
                if (icon != null) {
                    Glide.with(context).load(Integer.valueOf(R.drawable.pic_boost_result)).placeholder(com.ui.lib.R.color.transparent).into(icon);
                }
            }
            button.setText(context.getString(R.string.boost_remind_alert_btn2));
            // The ripple restarts on every bind, with a fixed delay of 1300.
            button.startRipple();
            button.setDelayTime(1300);

            // The default text is written first and stays whenever percent is below the threshold.
            content.setText(context.getString(R.string.result_boostmemory_high_card));
            float percent = ValueScaler.getPercent(context, 1);
            // The threshold comes from config with a default of 0.80, and a negative configured
            // value is also reset to 0.80. For example, percent 0.75 against 0.80 keeps the
            // default text, while 0.85 shows the percentage text.
            float high = ConfigReader.getFloat(context, "common_result_priority.prop", "boost_memory_percent", 0.80F);
            if (high < 0) {
                high = 0.80F;
            }
            // percent is compared as a 0–1 fraction, then scaled by 100 and rounded to a whole
            // number, e.g. 0.875 shows "88".
            if (percent >= high) {
                String per = "<font color='#ED5A5A'>" + Math.round(percent * 100) + "</font>";

                String text = String.format(Locale.US, context.getString(R.string.result_boostmemory_clean_card), per);
                content.setText(Html.fromHtml(text));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (data != null) {
                if (data.listener != null) {
                    data.listener.onResultClick(data);
                }
            }
        }
    }
}
