/*
 * Groups a phone number with its CallBean, BlockNum, PhoneCacheItem, PhoneMark and a count;
 * identity rests on the number alone.
 */
package com.zaldetec;

import com.torteren.block.db.entity.BlockNum;
import com.torteren.block.db.entity.PhoneCacheItem;
import com.torteren.block.db.entity.PhoneMark;

import taltetra.CallBean;

public class BlockRecord {

    public String number;
    public CallBean callInfo;
    public BlockNum blockNum;
    public PhoneCacheItem ownerInfo;
    public PhoneMark mark;
    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockRecord record = (BlockRecord) o;

        // Only number is compared, so two records for the same number with different counts or
        // marks are equal, and two records with null numbers also match.
        return number != null ? number.equals(record.number) : record.number == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: a null number hashes to 0.
        return number != null ? number.hashCode() : 0;
    }
}
