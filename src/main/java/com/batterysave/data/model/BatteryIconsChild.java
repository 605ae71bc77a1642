package com.batterysave.data.model;

import com.apus.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

import taltetra.BatteryIconsViewHolder;
import taltetra.ChildItem;

/**
 * A row of up to 3 app icons in a battery saver section (child type 1).
 */
public class BatteryIconsChild implements ChildItem {
    public List<ProcessRunningInfo> apps;
    public BatteryIconsViewHolder.OnIconClickListener listener;

    @Override
    public int getType() {
        return 1;
    }
}
