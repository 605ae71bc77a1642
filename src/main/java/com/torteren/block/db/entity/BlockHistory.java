/*
 * Plain data holder for a number with its country code, blockTime, blockType, language, region and
 * carrier; toString prints only countryCode, num, blockTime and blockType.
 */
package com.torteren.block.db.entity;

import android.support.annotation.NonNull;

public class BlockHistory {
    @NonNull
    public String countryCode;
    @NonNull
    public String num;
    public long blockTime;
    public String language;
    public String region;
    public String carrier;
    public int blockType;

    public BlockHistory() {
    }

    @Override
    public String toString() {
        return "BlockHistory{" +
                "countryCode='" + countryCode + '\'' +
                ", num='" + num + '\'' +
                ", blockTime=" + blockTime +
                ", blockType=" + blockType +
                '}';
    }
}
