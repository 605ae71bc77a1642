/*
 * Pairs a number with an integer count, times, and an update time, and passes them between
 * components as a Parcelable.
 */
package com.torteren.block.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class RemindNum implements Parcelable {
    @NonNull
    public int times;
    @NonNull
    public String num;
    public long updateTime;

    public RemindNum() {}

    /**
     * Reads times, num and updateTime in the order writeToParcel writes them; a mismatch would
     * misread every later value.
     */
    protected RemindNum(Parcel in) {
        times = in.readInt();
        num = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<RemindNum> CREATOR = new Creator<RemindNum>() {
        @Override
        public RemindNum createFromParcel(Parcel in) {
            return new RemindNum(in);
        }

        @Override
        public RemindNum[] newArray(int size) {
            return new RemindNum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(times);
        dest.writeString(num);
        dest.writeLong(updateTime);
    }

    @Override
    public String toString() {
        return "RemindNum{" +
                "times='" + times + '\'' +
                ", num='" + num + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

}
