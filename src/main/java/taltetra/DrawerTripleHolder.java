/*
 * Drawer row of up to three HomeDrawItemView cells, filled from the children of an
 * ExpandableGroupItem. bind stores the group and binds each cell whose index exists in the child
 * list, giving it that child's type and this holder as its click listener. A click maps the cell's
 * view id back to the same child index and reports that child's type to the group's listener.
 */
package taltetra;

import android.content.Context;
import android.view.View;

import com.apus.security.R;
import com.albeno.security.pro.ui.drawer.HomeDrawItemView;

public class DrawerTripleHolder extends BaseHolder implements View.OnClickListener {

    private HomeDrawItemView itemOne;
    private HomeDrawItemView itemTwo;
    private HomeDrawItemView itemThree;
    protected Context context;

    /**
     * Unlike the other holders, this one takes a plain Context and keeps it as given.
     */
    public DrawerTripleHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        itemOne = (HomeDrawItemView) itemView.findViewById(R.id.item_one);
        itemTwo = (HomeDrawItemView) itemView.findViewById(R.id.item_two);
        itemThree = (HomeDrawItemView) itemView.findViewById(R.id.item_three);
    }

    @Override
    public void bind(Object object) {
        if (null != object && object instanceof ExpandableGroupItem) {
            this.data = (ExpandableGroupItem) object;
            bindItems(data);
        }
    }

    @Override
    public void onClick(View view) {
        if (null == data || null == data.children) {
            return;
        }

        int id = view.getId();
        // Each case checks the child count again because the list can hold fewer than three; with
        // two children, a click on the third cell does nothing.
        switch (id) {
            case R.id.item_one:
                if (data.children.size() > 0) {
                    notifyAction(data.children.get(0).getType());
                }
                break;
            case R.id.item_two:
                if (data.children.size() > 1) {
                    notifyAction(data.children.get(1).getType());
                }
                break;
            case R.id.item_three:
                if (data.children.size() > 2) {
                    notifyAction(data.children.get(2).getType());
                }
                break;
            default:
                break;
        }
    }

    private void notifyAction(int type) {
        if (null != data && null != data.listener) {
            data.listener.onAction(type);
        }
    }

    /**
     * Last bound group, read by onClick and notifyAction.
     */
    private ExpandableGroupItem data;

    private void bindItems(ExpandableGroupItem data) {
        if (null == data || null == data.children) {
            return;
        }

        // Cells past the child count get no new binding or listener here, so they keep whatever an
        // earlier bind set.
        if (data.children.size() > 0) {
            itemOne.setOnClickListener(this);
            itemOne.bindItem(data.children.get(0).getType());
        }

        if (data.children.size() > 1) {
            itemTwo.setOnClickListener(this);
            itemTwo.bindItem(data.children.get(1).getType());
        }

        if (data.children.size() > 2) {
            itemThree.setOnClickListener(this);
            itemThree.bindItem(data.children.get(2).getType());
        }
    }

    public interface HomeActionListener {
        void onAction(int type);
    }
}
