package com.android.commonlib.recycler;

/**
 * A list row that names its view type.
 */
public interface ListItem {
    int getType();
}
