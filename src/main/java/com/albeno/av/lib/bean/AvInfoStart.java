package com.albeno.av.lib.bean;

/** Queue marker that opens a list of AvInfo records. */
public class AvInfoStart extends AvInfo {
}
