/*
 * Base for child rows in the expandable list: bind records the row's group and child positions,
 * and a click on the row's root view passes those positions to the ItemActionListener given to
 * setListener. Subclasses that override bind or onClick must call super so that positions stay
 * current and row clicks still reach the listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;

public abstract class BaseCpuViewHolder extends ExpandableChildHolder implements View.OnClickListener{
    protected ItemActionListener listener;
    protected int groupPosition;
    protected int childPosition;
    public BaseCpuViewHolder(Context context, View view, int type) {
        super(context, view, type);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(Object groupItem, Object childItem, int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // Subclasses also register this holder on inner views, such as the CPU row's temperature
        // button, so only the root view counts as a row click.
        if (v == itemView) {
            if (listener != null){
                listener.onChildClick(this, groupPosition, childPosition);
            }
        }
    }
}
