/*
 * Binds the antivirus result card. bind first sets a default title, content and button label. It
 * then reads a status code from NetworkStatus and a threat count from ThreatCounter to choose
 * which content text replaces the default. Finally it loads a fixed image with Glide and starts
 * the button ripple. The stored data field links bind to onClick: a button click passes the last
 * bound RecyclerItem to its listener, and clicks before any bind do nothing.
 */
package taltetra;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideUtils;
import com.antivirus.ThreatCounter;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class AntivirusResultHolder extends BaseHolder implements View.OnClickListener {
    private TextView content;
    private Context context;

    private RecyclerItem data;

    private ImageView icon;
    private TextView title;
    private RippledTextView button;

    public AntivirusResultHolder(Context context, View itemView) {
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
            // The defaults are written first, so any status that no case below handles keeps the
            // generic content text and the scan label.
            title.setText(context.getString(R.string.av_app_name));
            content.setText(context.getString(R.string.result_antivirus_maybedanger_card));
            button.setText(context.getString(R.string.string_scan_now));

            int status = NetworkStatus.getStatus(context);
            // The threat count can promote the status before it is dispatched. For example, status
            // 2 with 3 threats becomes 4 and takes the dangerous branch, while status 2 with 0
            // threats stays 2 and keeps the defaults.
            int dangerNum = ThreatCounter.getCount(context);
            // 存在风险项时按危险状态展示
            switch (status) {
                case 1:
                case 2:
                case 5:
                    if (dangerNum > 0) {
                        status = 4;
                    }
            }


            // Only statuses 0, 3, 4 and 6 change the text; there is no default case, so any other
            // value falls through silently.
            switch (status) {
                case 0:
                    createNever();
                    break;
                case 3:
                case 4:
                    createDangerous();
                    break;
                case 6:
                    createDay();
                    break;
            }

            // The icon is made visible even when the Glide load below is skipped because the
            // context is not valid.
            icon.setVisibility(View.VISIBLE);
            if (context != null && GlideUtils.isValidContext(context)) {
                if (icon != null) {
                    Glide.with(context).load(Integer.valueOf(R.drawable.pic_anti_result)).placeholder(com.ui.lib.R.color.transparent).into(icon);
                }
            }
            // The ripple is restarted on every bind, with a fixed delay of 1300 passed to the
            // button.
            button.startRipple();
            button.setDelayTime(1300);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to the result button, so this id check passes for the
        // clicks this holder receives.
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (data != null) {
                if (data.listener != null) {
                    data.listener.onResultClick(data);
                }
            }
        }
    }

    private void createNever() {
        content.setText(context.getString(R.string.result_antivirus_never_card));
    }

    /**
     * TimeUtils counts the days from the stored scan time to now. The number is wrapped in a font
     * tag, inserted into the format string, and Html.fromHtml turns the tag into styled text.
     */
    private void createDay() {
        int day = TimeUtils.daysBetween(NetworkStatus.getScanTime(), System.currentTimeMillis());
        String dayStr = "<font color='#ED5A5A'>" + day + "</font>";
        String text = String.format(Locale.US, context.getString(R.string.result_antivirus_day_card), dayStr);
        content.setText(Html.fromHtml(text));
    }

    /**
     * The number shown is the local threat count plus NetworkStatus.getRiskCount(); for example, 2
     * threats and 1 risk show 3. This branch also replaces the scan label with the resolve label.
     */
    private void createDangerous() {
        int dangerNum = ThreatCounter.getCount(context);
        int numStr = dangerNum + NetworkStatus.getRiskCount();
        String numStrStr = "<font color='#ED5A5A'>" + numStr + "</font>";
        String text = String.format(Locale.US, context.getString(R.string.result_antivirus_dangerous_card), numStrStr);
        content.setText(Html.fromHtml(text));
        button.setText(context.getString(R.string.string_resolve_immediately));
    }
}
