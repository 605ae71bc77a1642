/*
 * Builds in code a horizontal row of equal-width cells. Each cell is a frame holding a
 * center-cropped image that fills it, with a check box in its top-right corner. Cells, images and
 * boxes are kept in three parallel arrays indexed by column, and the getters expose them for the
 * caller to fill.
 */
package com.selritec.cache.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritec.cache.R;

/**
 * A grid row of the detail list: a number of square cells, each a thumbnail with a check box.
 */
public class DetailChildImageItemLayout extends LinearLayout {
    private final FrameLayout[] cells;
    private final ImageView[] images;
    private final CheckBox[] boxes;

    public DetailChildImageItemLayout(Context context, int columns) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = (int) context.getResources().getDimension(R.dimen.app_clean_detail_child_image_padding);
        // Each cell also adds half the padding on both sides. With a padding of 8 px, the outer
        // edge gets 8 + 4 = 12 px and the gap between cells is 4 + 4 = 8 px, while top and bottom
        // get 4 px each.
        setPadding(padding, padding / 2, padding, padding / 2);
        cells = new FrameLayout[columns];
        images = new ImageView[columns];
        boxes = new CheckBox[columns];
        for (int i = 0; i < columns; i++) {
            FrameLayout cell = new FrameLayout(context);
            // Zero width with weight 1 splits the row's width equally among the columns.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            addView(cell, params);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox box = new CheckBox(context);
            // The box is added after the image, so it draws on top of it.
            cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            cells[i] = cell;
            images[i] = image;
            boxes[i] = box;
        }
    }

    /**
     * Equals the columns passed to the constructor. Index arguments to the getters must range from
     * 0 to this count minus 1, or the array access throws.
     */
    public int getCellCount() {
        return cells.length;
    }

    public FrameLayout getCell(int index) {
        return cells[index];
    }

    public ImageView getImageView(int index) {
        return images[index];
    }

    public CheckBox getCheckBox(int index) {
        return boxes[index];
    }
}
