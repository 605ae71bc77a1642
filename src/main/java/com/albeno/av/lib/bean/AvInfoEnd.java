package com.albeno.av.lib.bean;

/** Queue marker that closes a list of AvInfo records. */
public class AvInfoEnd extends AvInfo {
}
