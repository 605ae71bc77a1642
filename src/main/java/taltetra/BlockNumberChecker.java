/*
 * Looks up cached or remote information for a batch of phone numbers. Each number is first
 * rewritten in place to a country code plus national number, then matched by num against the
 * cached PhoneCacheItem rows from EntryRepo. The callback gets an immediate list built from cache
 * hits and blank placeholders. If any number was missing from the cache, a second onDataReady
 * follows with fresh items from CheckNumApi; if the fetch fails or returns nothing, onDataFailed
 * gets the first list instead. Fetched items are stamped with the time and written back to the
 * cache.
 */
package taltetra;

import android.text.TextUtils;

import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneCacheItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockNumberChecker {

    /**
     * Shared parser, built once from the application context when the class loads.
     */
    private static PhoneNumberParser numberParser = PhoneNumberParser.getInstance(CallBlockManager.getAppContext());

    /**
     * Mutates each element in place. Only numbers starting with + or 00 are touched; others keep
     * their text and countryCode. Example: "0044..." is rewritten to "+44..." before parsing, and
     * a successful parse sets countryCode to "44" and num to the national digits. If parsing
     * throws, the + form stays in num and countryCode is left unchanged.
     */
    private static void normalizeNumbers(List<CountryPhoneNum> list) {
        for (CountryPhoneNum countryPhoneNum : list) {
            if (!TextUtils.isEmpty(countryPhoneNum.num) && (countryPhoneNum.num.startsWith("+") || countryPhoneNum.num.startsWith("00"))) {
                if (countryPhoneNum.num.startsWith("00")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("+");
                    stringBuilder.append(countryPhoneNum.num.substring(2));
                    countryPhoneNum.num = stringBuilder.toString();
                }
                try {
                    PhoneNumbers.ParsedNumber parsedNumber = numberParser.parse(countryPhoneNum.num, "");
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("");
                    stringBuilder2.append(parsedNumber.getCountryCode());
                    countryPhoneNum.countryCode = stringBuilder2.toString();
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("");
                    stringBuilder2.append(parsedNumber.getNationalNumber());
                    countryPhoneNum.num = stringBuilder2.toString();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A null or empty list returns without ever calling the callback. Matching uses num alone
     * after normalization. So the same national number under two country codes maps to one cache
     * entry.
     */
    public static void queryNumbers(final List<CountryPhoneNum> list, final NumberQueryCallback callback) {
        if (list != null) {
            if (list.size() > 0) {
                normalizeNumbers(list);
                EntryRepo entryStore = new EntryRepo();
                List<PhoneCacheItem> cacheEntries = entryStore.getEntries();
                // Keyed by num. If the cache holds duplicate nums, the later row wins.
                final Map<String, PhoneCacheItem> idToEntryMap = new HashMap();
                List<CountryPhoneNum> toFetchList = new ArrayList();
                final List<PhoneCacheItem> finalEntries = new ArrayList();
                List<PhoneCacheItem> toQueryList = new ArrayList();
                if (cacheEntries != null && cacheEntries.size() > 0) {
                    for (PhoneCacheItem phoneCacheItem : cacheEntries) {
                        idToEntryMap.put(phoneCacheItem.num, phoneCacheItem);
                    }
                }
                for (CountryPhoneNum phoneNum : list) {
                    PhoneCacheItem item = idToEntryMap.get(phoneNum.num);
                    // On a cache miss, a placeholder carrying only num and countryCode is used, so
                    // the result keeps the input's length and order.
                    if (item == null) {
                        item = new PhoneCacheItem();
                        item.num = phoneNum.num;
                        item.countryCode = phoneNum.countryCode;
                        toFetchList.add(phoneNum);
                    } else {
                        toQueryList.add(item);
                    }
                    finalEntries.add(item);
                }
                if (callback != null) {
                    // This first delivery happens synchronously, before any network work. The
                    // callback may therefore be called twice for one query.
                    callback.onDataReady(finalEntries);
                }
                if (toFetchList.size() > 0) {
                    CheckNumApi checkNumApi = new CheckNumApi(CallBlockManager.getAppContext());
                    checkNumApi.setCallback(new ResultCallback<List<PhoneCacheItem>>() {
                        @Override
                        public void onSuccess(List<PhoneCacheItem> items) {
                            // A null or empty answer is reported as a failure, carrying the first,
                            // cache-only list.
                            if (items == null || items.size() <= 0) {
                                if (callback != null) {
                                    callback.onDataFailed(finalEntries);
                                }
                                return;
                            }
                            for (PhoneCacheItem addToBlock : items) {
                                // updateTime is stored in seconds, not milliseconds.
                                addToBlock.updateTime = System.currentTimeMillis() / 1000;
                            }
                            if (callback != null) {
                                List<PhoneCacheItem> result = new ArrayList();
                                Map<String, PhoneCacheItem> resultMap = new HashMap();
                                for (PhoneCacheItem phoneCacheItem : items) {
                                    resultMap.put(phoneCacheItem.num, phoneCacheItem);
                                }
                                // Rebuilds the full answer in input order. Each entry prefers the
                                // fresh item, then the cached one, then a new placeholder.
                                // Duplicate input numbers yield duplicate entries.
                                for (CountryPhoneNum phoneNum : list) {
                                    PhoneCacheItem cacheItem = resultMap.get(phoneNum.num);
                                    if (cacheItem == null) {
                                        cacheItem = idToEntryMap.get(phoneNum.num);
                                    }
                                    if (cacheItem == null) {
                                        cacheItem = new PhoneCacheItem();
                                        cacheItem.num = phoneNum.num;
                                        cacheItem.countryCode = phoneNum.countryCode;
                                    }
                                    result.add(cacheItem);
                                }
                                callback.onDataReady(result);
                            }
                            // The cache is written even when callback is null.
                            new EntryRepo().saveEntries(items);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A network failure hands back the same list that was already passed
                            // to onDataReady.
                            if (callback != null) {
                                callback.onDataFailed(finalEntries);
                            }
                        }
                    });
                    checkNumApi.checkNumbers(toFetchList);
                }
            }
        }
    }
}
