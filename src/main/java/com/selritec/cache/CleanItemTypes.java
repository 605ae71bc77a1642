/*
 * Defines the integer codes for app clean list rows and maps each code to an inflated view and a
 * matching holder. typesFor picks the list of row types a package shows. createItemHolder first
 * builds the view through createItemView, then wraps it in the holder class for the same code.
 * Codes that no case handles yield null from both methods, so callers must check the result.
 */
package com.selritec.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import taltetra.DefaultItemHolder;
import taltetra.DetailItemHolder;
import taltetra.FictitiousHeaderHolder;
import taltetra.ImageDetailItemHolder;
import taltetra.ImageItemHolder;
import taltetra.ItemHolder;
import taltetra.PlainItemHolder;
import taltetra.SmallItemHolder;

/**
 * Each type has a specific view holder. see {@link CleanViewFactory} for more info
 */
public class CleanItemTypes {
    public static final int TYPE_ITEM_SMALL = 130;
    public static final int TYPE_ITEM_SMALL_DETAIL = 132;
    public static final int TYPE_ITEM_SMALL_DETAIL_PLAIN = 134;
    public static final int TYPE_ITEM_DEFAULT = 1;
    // Fictitious item
    public static final int TYPE_ITEM_FICTITIOUS = -1;
    public static final int TYPE_ITEM_IMG = 129;
    public static final int TYPE_ITEM_IMG_VIDEO_DETAIL = 133;
    public static final int TYPE_ITEM_IMG_AUDIO_DETAIL = 135;
    /**
     * The six row types, in order, used for every package except the first known one.
     */
    public static final int[] defaultTypes = new int[]{
            TYPE_ITEM_DEFAULT,
            TYPE_ITEM_IMG_VIDEO_DETAIL,
            TYPE_ITEM_IMG,
            TYPE_ITEM_SMALL_DETAIL_PLAIN,
            TYPE_ITEM_SMALL,
            TYPE_ITEM_SMALL_DETAIL,
    };

    /**
     * Row types for the first known package: only the default code and the audio detail code.
     */
    public static final int[] facebookTypes = new int[]{
            TYPE_ITEM_DEFAULT,
            TYPE_ITEM_IMG_AUDIO_DETAIL
    };

    /**
     * A null or unrecognised package name falls through to defaultTypes.
     */
    public static int[] typesFor(String packageName) {
        return "com.facebook.katana".equals(packageName) ? facebookTypes : defaultTypes;
    }

    /**
     * The parent argument is not used, and views are inflated with a null root. Only the
     * fictitious header has its own layout; every other handled code, including 0, shares the
     * default item layout.
     */
    public static View createItemView(Context context, int type, ViewGroup parent) {
        switch (type) {
            case TYPE_ITEM_FICTITIOUS:
                return View.inflate(context, R.layout.layout_app_clean_item_header_fictitious, null);
            case TYPE_ITEM_IMG:
            case TYPE_ITEM_SMALL:
                return View.inflate(context, R.layout.layout_app_clean_item_default, null);
            case TYPE_ITEM_IMG_VIDEO_DETAIL:
            case TYPE_ITEM_IMG_AUDIO_DETAIL:
            case TYPE_ITEM_SMALL_DETAIL:
            case TYPE_ITEM_SMALL_DETAIL_PLAIN:
            case 0:
            case TYPE_ITEM_DEFAULT:
                return View.inflate(context, R.layout.layout_app_clean_item_default, null);
            default:
                return null;
        }
    }

    /**
     * Code 0 is handled like TYPE_ITEM_DEFAULT. The video and audio detail codes share one holder
     * class even though they are distinct codes.
     */
    public static ItemHolder createItemHolder(Context context, int type, ViewGroup parent) {
        View view = createItemView(context, type, parent);
        switch (type) {
            case TYPE_ITEM_FICTITIOUS:
                return new FictitiousHeaderHolder(context, view);

            case TYPE_ITEM_IMG:
                return new ImageItemHolder(context, view);

            case TYPE_ITEM_SMALL:
                return new SmallItemHolder(context, view);

            case TYPE_ITEM_IMG_VIDEO_DETAIL:
            case TYPE_ITEM_IMG_AUDIO_DETAIL:
                return new ImageDetailItemHolder(context, view);

            case TYPE_ITEM_SMALL_DETAIL:
                return new DetailItemHolder(context, view);

            case TYPE_ITEM_SMALL_DETAIL_PLAIN:
                return new PlainItemHolder(context, view);

            case 0:
            case TYPE_ITEM_DEFAULT:
                return new DefaultItemHolder(context, view);

            // For an unknown code the view is also null, so nothing is created.
            default:
                return null;
        }
    }

}
