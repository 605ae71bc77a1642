package com.albeno.av.lib.bean;

/** Queue marker that opens a list of scan targets. */
public class ScanTargetStart extends ScanTarget {
}
