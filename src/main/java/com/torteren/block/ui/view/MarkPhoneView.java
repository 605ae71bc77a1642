/*
 * Builds a vertical cell in code and fills it from a MarkTagItem: the name comes from the tag's
 * default description, and the icon from either a URL or a resource id. Selection is computed, not
 * stored. A tag counts as selected when its tagId equals item.name, and this decides both which
 * icon is drawn and whether a tap is reported.
 */
package com.torteren.block.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.block.db.entity.DefaultTag;

import taltetra.MarkTagItem;
import taltetra.PictureLoader;

/**
 * One cell of the tag grid: the tag's icon over its name. The tag whose id equals the item's name
 * is the selected one; tapping another tag reports it to the item's listener.
 */
public class MarkPhoneView extends LinearLayout implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView nameView;
    private MarkTagItem item;

    public MarkPhoneView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the cells share a horizontal row equally.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setOnClickListener(this);
    }

    public void setData(MarkTagItem item) {
        this.item = item;
        DefaultTag tag = item.entity;
        // With no entity the item is still kept, so onClick later ignores taps, but the previous
        // icon and text stay on screen.
        if (tag == null) return;
        nameView.setText(tag.getDefaultDesc());
        boolean selected = tag.tagId != null && tag.tagId.equals(item.name);
        String url = selected ? tag.imgSelected : tag.imgNormal;
        // The resource id comes from sortOrder for the selected tag and from tagType otherwise,
        // and is passed to PictureLoader together with the URL. Without a URL the id is set
        // directly, and 0 leaves the icon unchanged.
        int res = selected ? tag.sortOrder : tag.tagType;
        if (!TextUtils.isEmpty(url)) {
            PictureLoader.getInstance().load(getContext(), iconView, res, url);
        } else if (res != 0) {
            iconView.setImageResource(res);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null || item.entity == null || item.listener == null) return;
        // Tapping the already selected tag does nothing.
        if (item.entity.tagId != null && item.entity.tagId.equals(item.name)) return;
        item.listener.onContact(item.entity.tagId, item.entity.getDefaultDesc(), item.entity.dangerLevel, item.entity.imgNormal);
    }
}
