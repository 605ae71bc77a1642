/*
 * Plain holder for one version's update info, filled by UpdateInfoUtils.fromJson and read by
 * UpdateHelper and UpdateOfferActivity. All fields are public and mutable; missing optional JSON
 * keys arrive as empty strings, 0 or false.
 */
package com.miralor.update;

/**
 * 更新信息: one version of a package as the update server describes it.
 */
public class AppUpdateInfo {
    public String packageName;
    public String versionName;
    /**
     * Compared with the installed versionCode; only a strictly higher value counts as an update.
     */
    public int versionCode;
    public String title;
    public String description;
    public String downloadUrl;
    /**
     * Expected download length in bytes; UpdateHelper narrows it to int for the downloader.
     */
    public long fileSize;
    /**
     * Hex MD5 of the APK; an empty value makes download verification fail.
     */
    public String md5;
    public String iconUrl;
    public int updateType;
    public String channel;
    public int priority;
    public int minVersion;
    public int maxVersion;
    public long startTime;
    public long endTime;
    public boolean showNotification;
    public boolean forceUpdate;
    public String extraInfo;
    public String signature;

    /**
     * Arguments are positional, and fromJson passes them in this exact order; swapping two String
     * parameters would still compile.
     */
    public AppUpdateInfo(String packageName, String versionName, int versionCode, String title, String description,
                         String downloadUrl, long fileSize, String md5, String iconUrl, int updateType, String channel,
                         int priority, int minVersion, int maxVersion, long startTime, long endTime,
                         boolean showNotification, boolean forceUpdate, String extraInfo, String signature) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.iconUrl = iconUrl;
        this.updateType = updateType;
        this.channel = channel;
        this.priority = priority;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showNotification = showNotification;
        this.forceUpdate = forceUpdate;
        this.extraInfo = extraInfo;
        this.signature = signature;
    }
}
