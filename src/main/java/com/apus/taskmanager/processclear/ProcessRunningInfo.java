package com.apus.taskmanager.processclear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import taltetra.ChildItem;

/**
 * One running app found by ProcessClearTask. useMemory is in KB; mBwType is 103 for a package on
 * the user's ignore list, 106 when the user unchecked it last time, 107 when the user checked it.
 */
public class ProcessRunningInfo implements ChildItem, Parcelable {
    public String packageName;
    public String label;
    public String summary;
    public int useMemory;
    public int mBwType;
    public boolean isTimeShown;
    public long mStartTime;
    public long mScanTime;
    /** Checked when nothing else decides: a background app that the user has not ignored. */
    public boolean checkedByDefault = true;
    /** The user's last choice for this package: -1 none, 0 unchecked, 1 checked. */
    public int userCheckState = -1;
    private boolean checked;
    private transient Drawable icon;

    public ProcessRunningInfo(String packageName) {
        this.packageName = packageName;
    }

    protected ProcessRunningInfo(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        summary = in.readString();
        useMemory = in.readInt();
        mBwType = in.readInt();
        mStartTime = in.readLong();
        mScanTime = in.readLong();
        checkedByDefault = in.readInt() == 1;
        userCheckState = in.readInt();
        checked = in.readInt() == 1;
    }

    public String getLabel(Context context) {
        if (TextUtils.isEmpty(label) && context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                label = String.valueOf(ai.loadLabel(pm));
            } catch (Exception e) {
                label = packageName;
            }
        }
        return label;
    }

    public Drawable getIcon(Drawable defaultIcon) {
        return icon != null ? icon : defaultIcon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCheckedByDefault() {
        return mBwType != 103 && checkedByDefault;
    }

    /**
     * The user's last choice wins over the default; an ignored package is never checked.
     */
    public boolean isCheckedByUserBehavior() {
        if (mBwType == 103) {
            return false;
        }
        if (userCheckState >= 0) {
            return userCheckState == 1;
        }
        return checkedByDefault;
    }

    /**
     * Milliseconds from the process start to the scan, 0 when the start is unknown.
     */
    public long getRunningTime() {
        if (mStartTime <= 0 || mScanTime < mStartTime) {
            return 0;
        }
        return mScanTime - mStartTime;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessRunningInfo && TextUtils.equals(packageName, ((ProcessRunningInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeString(summary);
        dest.writeInt(useMemory);
        dest.writeInt(mBwType);
        dest.writeLong(mStartTime);
        dest.writeLong(mScanTime);
        dest.writeInt(checkedByDefault ? 1 : 0);
        dest.writeInt(userCheckState);
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<ProcessRunningInfo> CREATOR = new Creator<ProcessRunningInfo>() {
        @Override
        public ProcessRunningInfo createFromParcel(Parcel in) {
            return new ProcessRunningInfo(in);
        }

        @Override
        public ProcessRunningInfo[] newArray(int size) {
            return new ProcessRunningInfo[size];
        }
    };
}
