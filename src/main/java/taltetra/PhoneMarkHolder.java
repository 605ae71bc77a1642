/*
 * Square grid cell showing one mark tag's name and icon. It is sized to a quarter of the first
 * value returned by DensityUtils2.getScreenSize. The icon comes from a drawable id or is loaded
 * from a URL through PictureLoader. A tap reports the tag to the item's listener unless the tag's
 * id equals markItem.name.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.block.R;

public class PhoneMarkHolder extends BaseHolder implements View.OnClickListener {

    private Context context;
    private TextView nameView;
    private ImageView iconView;
    private MarkTagItem markItem;
    private int itemSize;

    public PhoneMarkHolder(Context context, View itemView) {
        super(itemView);
        if (itemView != null) {
            this.context = context;
            // The same size is used for width and height, so the cell is square. For example, a
            // first value of 1080 gives 270 for each side. requestLayout then applies the changed
            // layout params.
            itemSize = DensityUtils2.getScreenSize(this.context)[0] / 4;
            itemView.getLayoutParams().width = itemSize;
            itemView.getLayoutParams().height = itemSize;
            itemView.requestLayout();

            iconView = (ImageView) itemView.findViewById(R.id.mark_icon);
            nameView = (TextView) itemView.findViewById(R.id.mark_name);
            itemView.setOnClickListener(this);
        }

    }

    @Override
    public void bind(Object o) {
        if (o == null || !(o instanceof MarkTagItem)) return;
        markItem = (MarkTagItem) o;
        if(markItem.entity != null){
            setNameText(markItem.entity.getDefaultDesc());
            // Tag id "-1" always gets the unmark drawable, whatever image fields it carries.
            if (markItem.entity.tagId.equals("-1")){
                setIconResource(R.drawable.ic_unmark);
            }else if (TextUtils.isEmpty(markItem.entity.imgNormal)
                ) {
                // Without a normal image URL, the integer fields are used directly as drawable
                // resource ids. The tag whose id equals markItem.name uses sortOrder, and every
                // other tag uses tagType.
                if (markItem.entity.tagId.equals(markItem.name)) {
                    setIconResource(markItem.entity.sortOrder);
                } else {
                    setIconResource(markItem.entity.tagType);
                }
            } else {
                // With image URLs, the tag matching markItem.name loads imgSelected and the others
                // load imgNormal.
                if (markItem.entity.tagId.equals(markItem.name)) {
                    loadIcon(markItem.entity.imgSelected);
                } else {
                    loadIcon(markItem.entity.imgNormal);
                }
            }
        }
    }

    /**
     * An empty URL or missing view skips loading and leaves the current image in place. Otherwise
     * the default avatar drawable is passed to PictureLoader along with the URL.
     */
    private void loadIcon(String url){
        if(iconView != null && !TextUtils.isEmpty(url)){
            PictureLoader.getInstance().load(context, iconView, R.drawable.ic_default_call_avatar, url);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tag whose id equals markItem.name does nothing. Any other tag passes its id,
        // description, danger level and normal image URL to the listener.
        if (markItem.listener != null && markItem.entity != null){
            if (markItem.entity.tagId.equals(markItem.name)){
                return;
            }
            markItem.listener.onContact(markItem.entity.tagId,
                    markItem.entity.getDefaultDesc(),
                    markItem.entity.dangerLevel,
                    markItem.entity.imgNormal);
        }
    }

    private void setIconResource(int resId){
        if(iconView != null){
            iconView.setImageResource(resId);
        }
    }

    private void setNameText(String name){
        if(nameView != null){
            nameView.setText(name);
        }
    }
}
