package com.batterysave.data.model;

import com.apus.taskmanager.processclear.ProcessRunningInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taltetra.BatteryGroupViewHolder;
import taltetra.ChildItem;
import taltetra.ExpandableGroup;

/**
 * One section of the battery saver: 0 stopped by default, 1 optional, 2 can't be stopped. Its
 * rows are a text row (types 1 and 2) and rows of up to 3 app icons; childCount counts the apps.
 */
public class BatteryGroup extends ExpandableGroup<ChildItem> {
    public List<ChildItem> children;
    public BatteryGroupViewHolder.GroupChildListener groupListener;
    public Set<ProcessRunningInfo> checkedApps = new HashSet<>();
    public Set<ProcessRunningInfo> allApps = new HashSet<>();
    public int childCount;

    public BatteryGroup(int type) {
        this.type = type;
    }

    @Override
    public List<ChildItem> getChildrenList() {
        return children;
    }
}
