/*
 * Base for single-row drawer entries that show an icon, a title and an optional red dot. bind
 * accepts only a DrawerItem: it stores the item, sets this holder as the item view's click
 * listener and refreshes the three views. Subclasses override getIconResId, getTitle and
 * isRedDotVisible to replace the item's own values. onClick passes the item's type to the item's
 * listener, and subclass onClick overrides call it before their own action.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class DrawerSingleHolder extends BaseHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private View redDot;

    /**
     * Used to start activities and read resources; context holds its application context.
     */
    protected Activity activity;

    protected Context context;

    private DrawerItem data;

    public DrawerSingleHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        context = activity.getApplicationContext();
        icon = (ImageView) itemView.findViewById(R.id.drawer_item_img);
        title = (TextView) itemView.findViewById(R.id.drawer_item_title);
        redDot = itemView.findViewById(R.id.drawer_item_red_dot);
    }

    @Override
    public void bind(Object object) {
        // Anything that is not a DrawerItem, including null, is ignored, and the views keep their
        // previous content.
        if (null != object && object instanceof DrawerItem) {
            if (itemView != null) {
                itemView.setOnClickListener(this);
            }
            this.data = (DrawerItem) object;
            updateIcon();
            updateTitle();
            updateRedDot();
        }
    }

    protected void updateRedDot() {
        if (redDot != null) {
            redDot.setVisibility(isRedDotVisible() ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateIcon() {
        if (icon != null) {
            icon.setImageResource(getIconResId());
        }
    }

    protected void updateTitle() {
        if (title != null) {
            title.setText(getTitle());
        }
    }

    protected int getIconResId() {
        // Returns 0 when nothing is bound; subclasses return a fixed drawable instead.
        return null != data ? data.iconResId : 0;
    }

    protected CharSequence getTitle() {
        return null != data ? data.title : "";
    }

    /**
     * Returns "" if the activity or its resources are unavailable.
     */
    protected String getString(int resId) {
        String str = "";
        if (activity != null) {
            Resources res = activity.getResources();
            if (res != null) {
                str = res.getString(resId);
            }
        }
        return str;
    }


    @Override
    public void onClick(View view) {
        // The item or its listener may be null, and then the click does nothing here.
        if (null != data && null != data.listener) {
            data.listener.onAction(data.getType());
        }
    }

    protected boolean isRedDotVisible() {
        return false;
    }

    public interface DrawerActionListener {
        void onAction(int type);
    }
}
