/*
 * Adds or removes a do-not-download mark for a package at a given version. The checksum is taken
 * from the update info last stored for that package through UpdateInfoUtils.
 */
package com.miralor.update;

import android.content.Context;

/**
 * 不再提示记录的更新逻辑
 */

public class DoNotDownloadUpdater {

    /**
     * 按给定的版本号添加或移除该包的不再提示记录
     *
     * @param packageName packageName
     * @param versionCode versionCode
     * @param isRemove  是否移除这个记录
     */
    public static void updateRecord(Context context, String packageName, int versionCode, boolean isRemove) {
        DoNotDownloadStore store = DoNotDownloadStore.getInstance(context);
        AppUpdateInfo info = UpdateInfoUtils.getUpdateInfo(context, packageName);
        if (info == null) {
            // no info was ever offered for this package, so there is no checksum to record
            return;
        }
        // If the stored info is for a different version, a copy is made with only versionCode
        // replaced. getChecksum then works on the requested version rather than the stored one.
        if (info.versionCode != versionCode) {
            info = new AppUpdateInfo(packageName, info.versionName, versionCode, info.title, info.description,
                    info.downloadUrl, info.fileSize, info.md5, info.iconUrl, info.updateType, info.channel,
                    info.priority, info.minVersion, info.maxVersion, info.startTime, info.endTime,
                    info.showNotification, info.forceUpdate, info.extraInfo, info.signature);
        }
        DoNotDownloadStore.DownloadRecord record = DoNotDownloadStore.entryFromParts(packageName,
                UpdateInfoUtils.getChecksum(info), versionCode);
        // Removal builds the same key that addition does, so it only clears a mark made with the
        // same checksum and version.
        if (isRemove) {
            store.removeRecord(record);
        } else {
            store.addRecord(record);
        }
    }
}
