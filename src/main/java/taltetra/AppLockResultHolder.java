/*
 * Binds the app-lock result card. bind sets the title, loads a fixed image with Glide, and reads
 * the locked app list from LockedAppStore. With that list it chooses between a prompt text, when
 * nothing is locked, and a count text otherwise. It then starts the button ripple. Button clicks
 * pass the last bound RecyclerItem to its listener.
 */
package taltetra;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.glidemodel.GlideUtils;
import com.apus.security.R;
import com.doit.aar.applock.share.LockedAppStore;
import com.albeno.security.pro.ui.RippledTextView;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class AppLockResultHolder extends BaseHolder implements View.OnClickListener {

    private TextView content;
    private Context context;

    private FrameLayout frame;

    private RecyclerItem data;

    private ImageView icon;
    private TextView title;
    private RippledTextView button;

    public AppLockResultHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        frame = (FrameLayout) itemView.findViewById(R.id.common_result_center_fl);
        title = (TextView) itemView.findViewById(R.id.common_result_text_title);
        content = (TextView) itemView.findViewById(R.id.common_result_text_content);
        button = (RippledTextView) itemView.findViewById(R.id.item_common_result_new_btn);
        icon = (ImageView) itemView.findViewById(R.id.common_result_center_iv);

        button.setOnClickListener(this);
    }

    @Override
    public void bind(Object o) {
        if (o == null) return;

        if (o instanceof RecyclerItem) {
            data = (RecyclerItem) o;

            title.setText(context.getString(R.string.applock_app_name));

            icon.setVisibility(View.VISIBLE);
            if (context != null && GlideUtils.isValidContext(context)) {
                if (icon != null) {
                    Glide.with(context).load(Integer.valueOf(R.drawable.app_lock_result)).placeholder(com.ui.lib.R.color.transparent).into(icon);
                }
            }

            // A null list counts as zero locked apps, the same as an empty one.
            List<?> lockedList = LockedAppStore.getLockedApps(context);
            int locked = lockedList == null ? 0 : lockedList.size();
            // With no locked apps, the text is formatted with the app-lock name and shown as plain
            // text. With one or more, for example 3, the count is wrapped in a font tag and
            // rendered through Html.fromHtml.
            if (locked < 1) {
                String textStr = String.format(Locale.US, context.getString(R.string.result_applock_high_card), context.getString(R.string.applock_app_name));

                content.setText(textStr);
            } else {// 加锁
                String textStr = context.getString(R.string.result_applock_card);
                textStr = String.format(Locale.US, textStr, "<font color='#ED5A5A'>" + locked + "</font>");
                content.setText(Html.fromHtml(textStr));
            }

            // The ripple restarts on every bind, and the button label is set after the ripple
            // starts.
            button.startRipple();
            button.setDelayTime(1300);
            button.setText(context.getString(R.string.authorization_btn));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the result button has this listener attached, so clicks route to the item's
        // listener only after a bind has stored data.
        if (view.getId() == R.id.item_common_result_new_btn) {
            if (data != null) {
                if (data.listener != null) {
                    data.listener.onResultClick(data);
                }
            }
        }
    }
}
