package com.albeno.av.lib.bean;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.List;

import taltetra.AppContextHolder;
import taltetra.HashUtils;
import taltetra.PackageInfoLoader;
import taltetra.StringUtils;

/**
 * One scanned sample (an installed package or an apk file) and its verdict. status: -2 cloud
 * without answer, -1 local engine, 0 cloud clean, 2 threat, 3 safe.
 */
public class AvInfo {

    public String packageName;
    public String filePath;
    public String fileHash;
    public String signatureHash;
    public String preSignatureHash;
    public String sampleName;
    public String engine;
    public String dbVersion;
    public String engineVersion;
    public String versionName;
    public String fileSign;
    public String virusName;

    public int installed;
    public int running;
    public int showPriority;
    public int dangerLevel;
    public int status;
    public int systemApp;
    public int versionCode;

    public long scanTime;
    public long installTime;
    public long lastUpdateTime;
    public long fileSize;

    public List<String> actCodes;
    public String actDesc;
    public VirusDescription virusDesc;

    /**
     * Identifies the sample in the result cache: its path and its content hash, so a changed file
     * or an updated app is scanned again.
     */
    public String getMarkKey() {
        String where = StringUtils.isEmpty(filePath) ? packageName : filePath;
        return where + "#" + (fileHash == null ? "" : fileHash.toLowerCase());
    }

    /** Fills the record from an installed package (which needs GET_SIGNATURES). */
    public AvInfo valueOf(PackageInfo info) {
        if (info == null) {
            return this;
        }
        packageName = info.packageName;
        installed = 1;
        versionCode = info.versionCode;
        versionName = info.versionName;
        installTime = info.firstInstallTime;
        lastUpdateTime = info.lastUpdateTime;
        systemApp = PackageInfoLoader.isSystemApp(info) ? 1 : 0;
        if (info.signatures != null && info.signatures.length > 0 && info.signatures[0] != null) {
            signatureHash = HashUtils.hashBytes(info.signatures[0].toByteArray());
            preSignatureHash = HashUtils.hashString(info.signatures[0].toCharsString());
        }
        if (info.applicationInfo != null) {
            fillFile(info.applicationInfo.sourceDir);
        }
        return this;
    }

    /** Fills the record from an apk file on storage. */
    public AvInfo valueOf(String path) {
        if (StringUtils.isEmpty(path)) {
            return this;
        }
        Context context = AppContextHolder.getContext();
        installed = 0;
        if (context != null && PackageInfoLoader.isApkFile(path)) {
            PackageInfo info = PackageInfoLoader.getArchivePackageInfo(context, path);
            if (info != null) {
                packageName = info.packageName;
                versionCode = info.versionCode;
                versionName = info.versionName;
                if (info.signatures != null && info.signatures.length > 0 && info.signatures[0] != null) {
                    signatureHash = HashUtils.hashBytes(info.signatures[0].toByteArray());
                    preSignatureHash = HashUtils.hashString(info.signatures[0].toCharsString());
                }
            }
        }
        if (StringUtils.isEmpty(sampleName)) {
            sampleName = new File(path).getName();
        }
        fillFile(path);
        return this;
    }

    private void fillFile(String path) {
        filePath = path;
        if (path != null) {
            File file = new File(path);
            fileSize = file.length();
            fileHash = PackageInfoLoader.getFileHash(AppContextHolder.getContext(), path);
        }
    }

    /** A record is shown to the user when an engine named a virus in it and it is not safe. */
    public boolean needShow() {
        return !StringUtils.isEmpty(virusName) && status != 3;
    }
}
