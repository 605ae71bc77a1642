/*
 * Stores and looks up blocked numbers. Incoming numbers are normalized and stamped with the device
 * calling code and a seconds timestamp. A number written in international form, with a leading +
 * or 00, is split by the phone parser into country code and national number. saveBlockNum then
 * inserts or rewrites the row, and findByNumber makes the same international-to-national reduction
 * before querying, so that lookups match stored rows.
 */
package taltetra;

import android.text.TextUtils;

import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.BlockNum;

import java.util.List;

/**
 * 拦截号码管理类
 * 用于保存，处理拦截号码
 */
public class BlockNumManager {
    private BlockNumDao blockNumDao;
    private PhoneNumberParser phoneUtil;

    public BlockNumManager() {
        blockNumDao = CallBlockManager.getDatabase().blockNumDao();
        if (phoneUtil == null) {
            phoneUtil =PhoneNumberParser.create(CallBlockManager.getAppContext());
        }
    }

    /**
     * Returns 0 for an empty number; otherwise it returns saveBlockNum's result, which is 1 for a
     * new row and 2 when a row with the same national number already existed.
     */
    public int addNumber(String number, int source) {
        if (TextUtils.isEmpty(number)) return 0;
        String normalizedNum = PhoneNumberUtils.normalizeNumber(number);
        BlockNum blockNum = new BlockNum();
        blockNum.source = source;
        blockNum.countryCode = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
        blockNum.num = normalizedNum;
        blockNum.updateTime = System.currentTimeMillis() / 1000L;
        // If parsing throws, the row keeps the device calling code and the full normalized string.
        if (normalizedNum.startsWith("+") || normalizedNum.startsWith("00")) {
            try {
                PhoneNumbers.ParsedNumber parsedNum = phoneUtil.parse(normalizedNum, "");
                blockNum.countryCode = "" + parsedNum.getCountryCode();
                blockNum.num = "" + parsedNum.getNationalNumber();
            } catch (Exception e) {
                //Nothing
            }
        }
        return saveBlockNum(blockNum);
    }

    /**
     * Builds the entity the same way as addNumber, but lets an empty number through unchanged,
     * ignores the save result and returns the built entity.
     */
    public BlockNum createBlockNum(String number, int source) {
        String normalizedNum = PhoneNumberUtils.normalizeNumber(number);
        BlockNum blockNum = new BlockNum();
        blockNum.source = source;
        blockNum.countryCode = CountryUtils.getCountryCallingCode(CallBlockManager.getAppContext());
        blockNum.num = normalizedNum;
        blockNum.updateTime = System.currentTimeMillis() / 1000L;
        if (!TextUtils.isEmpty(normalizedNum) && (normalizedNum.startsWith("+") || normalizedNum.startsWith("00"))) {
            try {
                PhoneNumbers.ParsedNumber parsedNum = phoneUtil.parse(normalizedNum, "");
                blockNum.countryCode = "" + parsedNum.getCountryCode();
                blockNum.num = "" + parsedNum.getNationalNumber();
            } catch (Exception e) {
                //Nothing
            }
        }
        saveBlockNum(blockNum);
        return blockNum;
    }

    /**
     * A number not yet stored goes through insertAll and returns 1; an existing one is passed to
     * the DAO's insert again and returns 2.
     */
    public int saveBlockNum(BlockNum num) {
        if (num == null) return 0;
        // Lookup goes through findByNumber, which strips an international prefix from num.num;
        // numbers built by addNumber are normally already national.
        BlockNum oldNum = findByNumber(num.num);
        if (oldNum == null) {
            blockNumDao.insertAll(new BlockNum[]{num});
            return 1;
        } else {
            blockNumDao.insert(num);
            return 2;
        }
    }


    public BlockNum findByNumber(String num) {
        if (TextUtils.isEmpty(num)) return null;
        if (num.startsWith("+") || num.startsWith("00")) {
            try {
                PhoneNumbers.ParsedNumber parsedNum = phoneUtil.parse(num, "");
                num = "" + parsedNum.getNationalNumber();
            } catch (Exception e) {
                //Nothing
            }
        }
        return blockNumDao.findByNumber(num);
    }

    public List<BlockNum> getAll() {
        return blockNumDao.getAll();
    }

    /**
     * Rows whose country code is empty are left in place; only rows with a country code are
     * deleted.
     */
    public void deleteBlockNum(BlockNum num) {
        if (num == null) return;
        if (!TextUtils.isEmpty(num.countryCode)) {
            blockNumDao.delete(num);
        }
    }
}
