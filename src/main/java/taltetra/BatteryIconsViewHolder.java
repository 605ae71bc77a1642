/*
 * Child row holder that shows up to three app icons of a group. bindData stores the models and
 * positions, sets the bottom margin for the group's last row, then fills each of three slots with
 * the app at that index or hides the slot. Clicks are mapped to slot index 0–2 and forwarded, with
 * the stored group and child positions, to the listener held by the child model. Clicks therefore
 * reach nothing until bindData has run.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.apus.security.R;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.batterysave.view.BatteryAppItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class BatteryIconsViewHolder extends ExpandableChildHolder implements View.OnClickListener {

    private View iconsParent;

    private com.batterysave.data.model.BatteryIconsChild childModel;

    private com.batterysave.data.model.BatteryGroup groupModel;

    private int groupPosition;
    private int childPosition;
    /**
     * The three slot views in layout order; a slot's index is both its index into childModel.apps
     * and the icon position reported on click.
     */
    private final List<BatteryAppItemView> iconViews = new ArrayList<BatteryAppItemView>();
    private DisplayOptions iconLoader;
    private ContactNameResolver statReporter;
    /**
     * getDimension returns pixels for the qb_px_24 resource, truncated to int here.
     */
    private int bottomMarginPx;

    public BatteryIconsViewHolder(Context context, View view) {
        super(context, view);

        iconsParent = view.findViewById(R.id.bs_child_icons_parent);
        iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_1));
        iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_2));
        iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_3));
        iconLoader = new DefaultLoadOptions();
        statReporter = ContactNameResolver.getInstance(context);
        bottomMarginPx = (int) context.getResources().getDimension(com.ui.lib.R.dimen.qb_px_24);
    }

    @Override
    public void bindData(Object groupModel, Object childModel, int groupPosition, int childPosition) {
        if (groupModel == null || childModel == null) {
            return;
        }
        if (!(childModel instanceof com.batterysave.data.model.BatteryIconsChild)) {
            return;
        }
        // The group object is cast without a type check, so a group model of another type throws
        // ClassCastException.
        this.groupModel = (com.batterysave.data.model.BatteryGroup) groupModel;
        this.childModel = (com.batterysave.data.model.BatteryIconsChild) childModel;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        // Reads groupModel and childPosition, so it must follow the assignments above.
        updateBottomMargin();
        if (this.childModel.apps != null) {
            // A null app list leaves all three slots as they were from the previous bind.
            for (int i = 0; i < 3; ++i) {
                final BatteryAppItemView icon = iconViews.get(i);
                if (icon == null) {
                    continue;
                }
                // Slots past the end of the list, or holding a null app, fall through to the hide
                // branch; for example, two apps show slots 0 and 1 and hide slot 2.
                if (i < this.childModel.apps.size()) {
                    final ProcessRunningInfo data = this.childModel.apps.get(i);
                    if (data != null) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setOnClickListener(this);
                        // The group-wide state overrides each app's own flag: no checked apps
                        // clears it, and equal checked and total counts set it. Only a partial
                        // selection shows the app's stored flag.
                        if (this.groupModel.checkedApps.size() == 0) {
                            //所有子item均未选中
                            data.setIsChecked(false);
                            icon.setChecked(false);
                        } else if (this.groupModel.checkedApps.size() == this.groupModel.allApps.size()) {
                            //所有子item均选中
                            data.setIsChecked(true);
                            icon.setChecked(true);
                        } else {
                            //否则，子item是否选中取决于当前初始化的data.isChecked
                            icon.setChecked(data.isChecked());
                        }
                        if (statReporter != null) {
                            statReporter.bindName(icon.getName(), data.packageName);
                        }
                        // The icon loads only while the context is alive and the package name is
                        // non-empty; otherwise the image keeps its previous content.
                        if (context != null && com.android.commonlib.glidemodel.ContextUtils.isAlive(context) && data != null && !TextUtils.isEmpty(data.packageName)) {
                            Glide.with(context).from(com.android.commonlib.glidemodel.AppIconModel.class).load(new com.android.commonlib.glidemodel.AppIconModel(data.packageName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon.getImage());
                        }
                        // Skips the hide step below for a filled slot.
                        continue;
                    }
                }
                // INVISIBLE keeps the slot's layout space, so the remaining icons stay where they
                // are.
                icon.setVisibility(View.INVISIBLE);
                icon.setOnClickListener(null);
            }
        }
    }

    private void updateBottomMargin() {
        int bottomMargin = 0;
        if (groupModel != null) {
            List<ChildItem> children = groupModel.getChildrenList();
            // Only the group's last child gets the extra margin; every other row is reset to 0, so
            // a holder reused for another position loses a stale margin.
            if (children != null && childPosition == children.size() - 1) {
                bottomMargin = bottomMarginPx;
            }
        }
        // The cast requires the icons parent to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconsParent.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        iconsParent.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        int viewId = v.getId();
        if (viewId == R.id.bs_child_icons_1) {
            onIconClicked(0);
        } else if (viewId == R.id.bs_child_icons_2) {
            onIconClicked(1);
        } else if (viewId == R.id.bs_child_icons_3) {
            onIconClicked(2);
        }
    }

    private void onIconClicked(int position1) {
        // Nothing happens before the first bind or when the child model has no listener.
        if (childModel != null && childModel.listener != null) {
            childModel.listener.onItemClick(childModel, groupPosition, childPosition, position1);
        }
    }

    public interface OnIconClickListener {
        void onItemClick(com.batterysave.data.model.BatteryIconsChild model, int groupPosition, int childPosition, int iconPosition);
    }

}
