package com.batterysave.data.model;

import taltetra.ChildItem;

/**
 * A line of text in a battery saver section (child type 0).
 */
public class BatteryTextChild implements ChildItem {
    public String text;

    @Override
    public int getType() {
        return 0;
    }
}
