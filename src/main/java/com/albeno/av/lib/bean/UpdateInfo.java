package com.albeno.av.lib.bean;

/** Result of a virus-database update check. dbUpdateStatus: -1 failed, 0 up to date, 1 newer. */
public class UpdateInfo {
    public int dbUpdateStatus;
    public String currentDBVersion;
    public String dbVersion;
    public long dbSize;
}
