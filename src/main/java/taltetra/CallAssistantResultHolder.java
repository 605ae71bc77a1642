/*
 * Binds the call assistant result card from a RecyclerItem. A JSON string from
 * result_text_change.prop can override the image, title, content and button text, and each value
 * falls back to a bundled resource or the item's title when missing or empty. The enabled flag
 * greys the button in bind and also blocks clicks in onClick. The shown field makes the ripple
 * start only on the first bind of each holder.
 */
package taltetra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideUtils;
import com.apus.security.R;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAssistantResultHolder extends BaseHolder implements View.OnClickListener {

    /**
     * Set after the first ripple starts and never reset, so later binds of a recycled holder skip
     * the ripple.
     */
    private boolean shown;
    private TextView content;
    private Context context;

    private RecyclerItem data;

    private ImageView icon;
    private RippledTextView button;
    private ColorStateList buttonTextColors;
    private TextView title;

    public CallAssistantResultHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);
        // The button's original color list is saved once, so re-enabling after a disabled bind
        // restores those colors.
        buttonTextColors = button.getTextColors();

        button.setOnClickListener(this);
    }

    @Override
    public void bind(Object o) {
        if (o == null) return;

        if (o instanceof RecyclerItem) {
            data = (RecyclerItem) o;

            // A missing key yields null, which takes the same default path as an empty string.
            String json = ConfigReader.getString(context, "result_text_change.prop", "result.call.ass", null);
            String imageUrl = null;
            String nTitle = null;
            String nContent = null;
            String nButton = null;
            // If the JSON cannot be parsed, the exception is printed and all four values stay
            // null, so every default applies. A key absent from valid JSON gives an empty string
            // from optString, which also triggers its default.
            try {
                if (TextUtils.isEmpty(json)) {
                    // 无json, 默认文字
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    imageUrl = jsonObject.optString("image_url");
                    nTitle = jsonObject.optString("title");
                    nContent = jsonObject.optString("content");
                    nButton = jsonObject.optString("button_text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            icon.setVisibility(View.VISIBLE);
            if (context != null && GlideUtils.isValidContext(context)) {
                if (icon != null) {
                    Object resource = Integer.valueOf(R.drawable.pic_callass_result);
                    // A non-empty image_url replaces the bundled drawable as the Glide source;
                    // either way, the transparent placeholder shows while loading.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        resource = imageUrl;
                    }
                    Glide.with(context).load(resource).placeholder(com.ui.lib.R.color.transparent).into(icon);
                }
            }

            if (TextUtils.isEmpty(nTitle)) {
                // The default title joins the two string resources with " & " through the %s
                // placeholder.
                nTitle = String.format(Locale.US, context.getString(R.string.caller_assistant) + "%s" + context.getString(R.string.block), " & ");

            }
            title.setText(nTitle);
            if (TextUtils.isEmpty(nContent)) {
                nContent = context.getString(R.string.result_callass_card);
            }
            content.setText(nContent);
            if (TextUtils.isEmpty(nButton)) {
                // The button falls back to the item's title when the JSON gives no button text.
                nButton = data.title;
            }
            button.setText(nButton);
            if (!data.enabled) {
                // A disabled item greys the button; an enabled item restores its original state.
                button.setEnabled(false);
                button.setTextColor(context.getResources().getColor(com.ui.lib.R.color.color_textcolor_disenable));
            } else {
                button.setEnabled(true);
                button.setTextColor(buttonTextColors);
            }

            // Only the first bind of this holder starts the ripple.
            if(!shown) {
                button.startRipple();
                button.setDelayTime(1300);
                shown = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An unbound holder or a disabled item returns before the id check, so a greyed button
        // never reaches the listener.
        if (data == null || !data.enabled) {
            return;
        }

        if (v.getId() == R.id.item_common_result_new_btn) {
            if (data != null) {
                if (data.listener != null) {
                    data.listener.onResultClick(data);
                }
            }
        }
    }


}
