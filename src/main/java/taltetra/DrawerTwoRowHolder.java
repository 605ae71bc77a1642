/*
 * Base for drawer entries with two clickable rows, each made of an icon and a title. The
 * constructor finds both rows and makes this holder their click listener. bind accepts only a
 * SimpleTypedItem, stores it and calls refresh, the hook where subclasses set icons, titles and
 * row visibility. onClick maps the row's view id to onRowOneClick or onRowTwoClick, which
 * subclasses override.
 */
package taltetra;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apus.security.R;

public class DrawerTwoRowHolder extends BaseHolder implements View.OnClickListener {

    public ImageView iconOne;
    public TextView titleOne;
    public ImageView iconTwo;
    public TextView titleTwo;

    public View rowOne;
    public View rowTwo;

    protected Activity activity;
    protected Context context;

    private SimpleTypedItem currentItem;


    public DrawerTwoRowHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        context = activity.getApplicationContext();
        iconOne = (ImageView) itemView.findViewById(R.id.drawer_item_img_one);
        iconTwo = (ImageView) itemView.findViewById(R.id.drawer_item_img_two);
        titleOne = (TextView) itemView.findViewById(R.id.drawer_item_title_one);
        titleTwo = (TextView) itemView.findViewById(R.id.drawer_item_title_two);

        rowOne = itemView.findViewById(R.id.drawer_item_ll_one);
        rowTwo = itemView.findViewById(R.id.drawer_item_ll_two);
        // Both rows are used without null checks, so the layout must contain both row ids.
        rowOne.setOnClickListener(this);
        rowTwo.setOnClickListener(this);
    }

    /**
     * Empty hook. Overrides call super.refresh() and then fill the row views, and bind calls it on
     * every accepted item.
     */
    public void refresh() {

    }

    @Override
    public void bind(Object content) {
        if (null != content && content instanceof SimpleTypedItem) {
            if (itemView != null) {
                // The whole item view also gets this listener, but onClick acts only on the two
                // row ids.
                itemView.setOnClickListener(this);
            }
            currentItem = (SimpleTypedItem) content;
            refresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.drawer_item_ll_one:
                onRowOneClick();
                break;
            case R.id.drawer_item_ll_two:
                onRowTwoClick();
                break;
            default:
                break;
        }
    }

    public void onRowOneClick() {
    }

    public void onRowTwoClick() {
    }
}
