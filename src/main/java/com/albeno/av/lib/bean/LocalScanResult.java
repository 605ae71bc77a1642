package com.albeno.av.lib.bean;

/** A quick local verdict: the virus name (empty when clean), its act codes "a,b" and texts. */
public class LocalScanResult {
    public String virusName;
    public String actCodes;
    public String descEn;
    public String descZhCn;
}
