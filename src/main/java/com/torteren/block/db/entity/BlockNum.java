/*
 * Holds a number keyed by country code and number, with a source and an update time, and passes it
 * between components as a Parcelable.
 */
package com.torteren.block.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BlockNum implements Parcelable {
    @NonNull
    public String countryCode;
    @NonNull
    public String num;
    public int source;
    public long updateTime;
    public String temp1;
    public String temp2;
    public String temp3;

    public BlockNum() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected BlockNum(Parcel in) {
        countryCode = in.readString();
        num = in.readString();
        source = in.readInt();
        updateTime = in.readLong();
    }

    public static final Creator<BlockNum> CREATOR = new Creator<BlockNum>() {
        @Override
        public BlockNum createFromParcel(Parcel in) {
            return new BlockNum(in);
        }

        @Override
        public BlockNum[] newArray(int size) {
            return new BlockNum[size];
        }
    };

    @Override
    public String toString() {
        return "BlockNum{" +
                "countryCode='" + countryCode + '\'' +
                ", num='" + num + '\'' +
                ", source=" + source +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(num);
        dest.writeInt(source);
        dest.writeLong(updateTime);
    }

}
