/*
 * Holds the mark for one number, with its text, language, type, version, danger level, image and
 * retry bookkeeping, and passes it between components as a Parcelable.
 */
package com.torteren.block.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PhoneMark implements Parcelable {
    @NonNull
    public String countryCode;
    @NonNull
    public String num;
    public String markText;
    public String language;
    public String type;
    public int version;
    public long udpateTime;
    /**
     * The retry counters start at zero on a new object; the parcel carries both retryNums and
     * lastRetryTime, so they survive a round trip.
     */
    public int retryNums = 0;
    public int dangerLevel = 0;
    public long lastRetryTime = 0;

    public String img;

    public String temp1;
    public String temp2;
    public String temp3;

    public PhoneMark() {
    }

    /**
     * The read order must match writeToParcel field for field: countryCode, num, markText,
     * language, type, version, udpateTime, retryNums, lastRetryTime, dangerLevel, img. Note that
     * lastRetryTime comes before dangerLevel, unlike in the field declarations.
     */
    protected PhoneMark(Parcel in) {
        countryCode = in.readString();
        num = in.readString();
        markText = in.readString();
        language = in.readString();
        type = in.readString();
        version = in.readInt();
        udpateTime = in.readLong();
        retryNums = in.readInt();
        lastRetryTime = in.readLong();
        dangerLevel = in.readInt();
        img = in.readString();
    }

    public static final Creator<PhoneMark> CREATOR = new Creator<PhoneMark>() {
        @Override
        public PhoneMark createFromParcel(Parcel in) {
            return new PhoneMark(in);
        }

        @Override
        public PhoneMark[] newArray(int size) {
            return new PhoneMark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(num);
        dest.writeString(markText);
        dest.writeString(language);
        dest.writeString(type);
        dest.writeInt(version);
        dest.writeLong(udpateTime);
        dest.writeInt(retryNums);
        dest.writeLong(lastRetryTime);
        dest.writeInt(dangerLevel);
        dest.writeString(img);
    }

    @Override
    public String toString() {
        return "PhoneMark{" +
                "countryCode='" + countryCode + '\'' +
                ", num='" + num + '\'' +
                ", markText='" + markText + '\'' +
                ", language='" + language + '\'' +
                ", type='" + type + '\'' +
                ", version=" + version +
                ", udpateTime=" + udpateTime +
                ", dangerLevel=" + dangerLevel +
                ", img=" + img +
                '}';
    }
}
