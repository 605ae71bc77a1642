/*
 * Binds an app-cleaning result card for one package from an AppCleanResultItem. bind resolves the
 * app's label, then picks the title and summary texts from processCount and junkSize. It calls
 * bindSize and bindDetail for the sized and detailed cases. Both the container and the action view
 * forward clicks to the item's scanInfo with the adapter position.
 */
package taltetra;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.security.pro.util.TextStyleUtils;
import com.ui.lib.R;

public class AppCleanHolder extends BaseViewHolder implements View.OnClickListener {
    private AppCleanResultItem item;

    private View container = null;
    private TextView title = null;
    private TextView summary = null;
    private ImageView icon = null;
    private TextView action = null;

    private final Context context;

    public AppCleanHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        container = itemView.findViewById(R.id.container);
        title = (TextView) itemView.findViewById(com.miralor.R.id.title);
        summary = (TextView) itemView.findViewById(com.albeno.av.R.id.summary);
        icon = (ImageView) itemView.findViewById(com.miralor.R.id.icon);
        action = (TextView) itemView.findViewById(com.apus.security.R.id.action);
    }

    @Override
    public void bind(CardType card) {
        // A null card returns early; a card of any other type fails the cast.
        if (card == null) return;

        item = (AppCleanResultItem) card;
        // The click listeners are attached in bind rather than in the constructor, so the
        // container and the action view respond only after the first bind.
        container.setOnClickListener(this);

        if (item.summary != null) {
            summary.setText(item.summary);
        }

        // badgeCount is used as a drawable resource id; zero keeps the icon's current image.
        if (item.badgeCount != 0) {
            icon.setImageResource(item.badgeCount);
        }

        action.setOnClickListener(this);

        // When no label resolves, each package name in the chain maps to a fixed label, and every
        // other package also gets a fixed label from the final branch.
        String appName = AppLabelResolver.getAppName(context, item.packageName);
        if (TextUtils.isEmpty(appName)) {
            if ("com.facebook.katana".equals(item.packageName)) {
                appName = "Facebook";
            } else if ("com.whatsapp".equals(item.packageName)) {
                appName = "WhatsApp";
            } else {
                appName = "WhatsApp";
            }
        }

        // When processCount is above zero, the title depends on junkSize, and bindDetail then
        // overwrites the summary set above with the cache size. When processCount is zero or less,
        // the highlighted size title is used whatever junkSize is, and item.summary stays.
        if (item.processCount > 0) {
            if (item.junkSize <= 0) {
                // With no junk, the action text and the title both embed the resolved app name
                // through format arguments.
                action.setText(context.getString(com.albeno.av.R.string.app_clean_open_app, appName));
                // 没有垃圾可以清理
                title.setText(context.getString(com.albeno.av.R.string.app_clean_no_junk, appName));
                bindDetail(item);
            } else {
                bindSize(item.junkSize, appName);
                bindDetail(item);
            }
        } else {
            // 没有进程在后台运行
            SpannableStringBuilder builder = TextStyleUtils.buildHighlightedStringWithColors(
                    context,
                    com.albeno.av.R.string.app_clean_h_c_t,
                    new int[]{com.albeno.av.R.color.app_clean_card_numbers_color, com.albeno.av.R.color.text_gray},
                    new int[]{0, 0},
                    new String[]{MemoryFormatter.formatSize(item.junkSize), appName});
            title.setText(builder);
        }
    }

    /**
     * Builds the title from a resource with two highlighted arguments. The size, formatted by
     * MemoryFormatter, gets the numbers color, and the app name gets the gray color; both style
     * flags are 0. Nothing happens when title or context is null.
     */
    public void bindSize(long size, String appName) {
        if (title != null && context != null) {
            SpannableStringBuilder builder = TextStyleUtils.buildHighlightedStringWithColors(
                    context,
                    com.albeno.av.R.string.app_clean_h_c_t,
                    new int[]{com.albeno.av.R.color.app_clean_card_numbers_color, com.albeno.av.R.color.text_gray},
                    new int[]{0, 0},
                    new String[]{MemoryFormatter.formatSize(size), appName});
            title.setText(builder);
        }
    }

    /**
     * Writes the formatted cacheSize into the summary, replacing any item.summary text that bind
     * set earlier.
     */
    public void bindDetail(AppCleanResultItem item) {
        if (summary != null && context != null) {
            summary.setText(context.getString(com.albeno.av.R.string.app_clean_h_c_d_d, MemoryFormatter.formatSize(item.cacheSize)));
        }
    }

    @Override
    public void onClick(View v) {
        // An unbound holder, or an item without scanInfo, ignores clicks.
        if (item != null && item.scanInfo != null) {
            item.scanInfo.onItemClick(getAdapterPosition(), item);
        }
    }
}
