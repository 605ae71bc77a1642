/*
 * Orders AvInfo entries for display: installed entries come first, then higher showPriority, then
 * dangerLevel 1 before 2, then status 2 before any other status. For example, two installed
 * entries with showPriority 5 and 3 give -1, so the one with 5 sorts first. Ties on every key
 * return 0.
 */
package com.albeno.av.lib.helper;

import com.albeno.av.lib.bean.AvInfo;

import java.util.Comparator;

public class AvInfoComparator implements Comparator {

    public int compareInfo(AvInfo info1, AvInfo info2) {
        if (info1.installed == 1 && info2.installed == 0) {
            return -1;
        } else if (info1.installed == 0 && info2.installed == 1) {
            return 1;
        } else if (info1.showPriority - info2.showPriority > 0) {
            return -1;
        } else if (info1.showPriority - info2.showPriority < 0) {
            return 1;
        } else if (info1.dangerLevel == 1 && info2.dangerLevel == 2) {
            return -1;
        } else if (info1.dangerLevel == 2 && info2.dangerLevel == 1) {
            return 1;
        } else if (info1.status == 2 && info2.status != 2) {
            return -1;
        } else if (info1.status != 2 && info2.status == 2) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareInfo((AvInfo) lhs, (AvInfo) rhs);
    }
}
