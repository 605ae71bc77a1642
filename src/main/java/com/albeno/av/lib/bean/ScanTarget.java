package com.albeno.av.lib.bean;

/** A package name or a file path to scan. */
public class ScanTarget {

    public enum CheckType {
        CHECK_PACKAGE,
        CHECK_FILE
    }

    public CheckType checkType;
    public String target;

    public ScanTarget() {
    }

    public ScanTarget(CheckType checkType, String target) {
        this.checkType = checkType;
        this.target = target;
    }
}
