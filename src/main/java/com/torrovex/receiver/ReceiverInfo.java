/*
 * Plain holder for one manifest receiver's class, process, permission, priority and resolved
 * filters.
 */
package com.torrovex.receiver;

import android.content.IntentFilter;

import java.util.List;

public class ReceiverInfo {
    public String className;
    public long priority;
    public String processName;
    public String permission;
    public List<IntentFilter> filters;
}
