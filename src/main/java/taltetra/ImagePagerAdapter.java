/*
 * Supplies a ViewPager with one ZoomImageView per CleanItem, loading the item's file path through
 * Glide and giving every page the same tap listener. Each page's view is also its key object:
 * instantiateItem adds it to the container and returns it, isViewFromObject compares by identity,
 * and destroyItem removes it.
 */
package taltetra;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.ui.listitem.CleanItemInfo.CleanItem;
import com.bumptech.glide.Glide;
import com.selritec.cache.widget.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * The pages of the image preview: one zoomable picture per file.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CleanItem> items;
    private final ZoomImageView.OnViewTapListener tapListener;

    public ImagePagerAdapter(Context context, List<CleanItem> items, ZoomImageView.OnViewTapListener tapListener) {
        this.context = context;
        this.items = items;
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView view = new ZoomImageView(container.getContext());
        view.setOnViewTapListener(tapListener);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Exceptions thrown while starting the load, such as a position beyond the list, leave the
        // page a plain gray fill rather than failing the pager.
        try {
            Glide.with(context).load(new File(items.get(position).path)).into(view);
        } catch (Exception e) {
            view.setImageResource(android.R.color.darker_gray);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a delete.
        return POSITION_NONE;
    }
}
