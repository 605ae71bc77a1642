package com.albeno.av.lib.bean;

/** Queue marker that closes a list of scan targets. */
public class ScanTargetEnd extends ScanTarget {
}
