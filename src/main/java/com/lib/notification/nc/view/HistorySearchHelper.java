/*
 * Filters a list of history items by a typed query. Titles match by word prefixes and initials, or
 * by pinyin tokens when the default locale is China. search runs filter on the calling thread and
 * posts the results to the main thread through this instance's handler, whose pending posts
 * cancelPending can clear. filter keeps the previous query and its matches, so a query extending
 * the last one searches only those matches.
 */
package com.lib.notification.nc.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.notification.notificationhistory.database.NotificationHistory;

import taltetra.ChildItem;
import taltetra.Displayable;
import taltetra.PinyinHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通知记录的filter类
 */

public class HistorySearchHelper<T extends Displayable & ChildItem> {
    /**
     * Splits on runs of whitespace. The | inside the brackets is a literal character, so a bar in
     * a title or query also separates words.
     */
    private final static Pattern whitespacePattern = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    protected final Handler mainHandler;
    private final List<T> allItems;
    private String lastQuery;
    private List<T> filteredItems;

    public HistorySearchHelper(List<T> mAllItem) {
        this.filteredItems = new ArrayList();
        this.allItems = mAllItem;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes every callback and message on this helper's handler, dropping result deliveries that
     * have not yet run; false does nothing.
     */
    public void cancelPending(boolean cancel) {
        if (cancel)
            mainHandler.removeCallbacksAndMessages(null);
    }

    public void search(final String query, final SearchCallback callback) {
        // Filtering happens synchronously here and only the callback is deferred. When search is
        // called from the main thread, the callback runs after this call returns, and it receives
        // the query as given, not lowercased.
        final ArrayList results = filter(query);
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onResult(query, results);
            }
        });
    }

    protected ArrayList<NotificationHistory> filter(String query) {
        query = query.toLowerCase(Locale.US);
        // a query that extends the previous one only needs to narrow the previous matches
        if (this.lastQuery == null || !query.startsWith(this.lastQuery)) {
            // For example, after the query a, the query ab narrows a's matches, while b restarts
            // from all items.
            this.filteredItems.clear();
            this.filteredItems.addAll(this.allItems);
        }

        this.lastQuery = query;
        List newFilteredItems = new ArrayList();
        ArrayList searchResults = new ArrayList();
        Iterator iterator = this.filteredItems.iterator();

        while (iterator.hasNext()) {
            // Each kept item is cast to NotificationHistory for the result list, so T must be
            // NotificationHistory at runtime or this throws ClassCastException.
            T item = (T) iterator.next();
            if (this.matches(item, query)) {
                searchResults.add((NotificationHistory) item);
                newFilteredItems.add(item);
            }
        }

        // Only matches survive in the cache. Items dropped here, including any with an empty
        // title, come back only after a query that does not extend the last one.
        this.filteredItems.clear();
        this.filteredItems.addAll(newFilteredItems);
        return searchResults;
    }

    protected boolean matches(T item, String query) {
        String title = (String) item.getTitle();
        if (TextUtils.isEmpty(item.getTitle())) {
            return false;
        } else if (Locale.getDefault().equals(Locale.CHINA)) {
            PinyinHelper helper = PinyinHelper.getInstance();
            ArrayList queryPinyin = helper.getTokens(query);
            if (queryPinyin.size() == 0) {
                return false;
            } else {
                ArrayList titlePinyin = helper.getTokens(title);
                return this.matchesPinyin(queryPinyin, titlePinyin, query);
            }
        } else {
            // A query made only of separators splits into no words and matches nothing.
            String[] queryWords = whitespacePattern.split(query);
            String[] words = whitespacePattern.split(title.toLowerCase(Locale.US));
            if (queryWords.length == 0) {
                return false;
            } else {
                StringBuilder fullWord = new StringBuilder();
                StringBuilder firstWord = new StringBuilder();

                int firstLetter;
                // firstWord gathers the first title word that starts with the first query word,
                // plus every word after it. fullWord collects each word's first letter. For the
                // title Hello World Mail, the query wor builds world mail and matches, and the
                // query hwm matches the initials hwm.
                for (firstLetter = 0; firstLetter < words.length; ++firstLetter) {
                    if (words[firstLetter].startsWith(queryWords[0])) {
                        firstWord.append(words[firstLetter]);
                        firstWord.append(' ');
                    } else if (firstWord.length() > 0) {
                        firstWord.append(words[firstLetter]);
                        firstWord.append(' ');
                    }

                    if (!TextUtils.isEmpty(words[firstLetter])) {
                        fullWord.append(words[firstLetter].charAt(0));
                    }
                }

                return firstWord.toString().startsWith(query) ? true : fullWord.toString().contains(query.replaceAll(" ", ""));
            }
        }
    }

    /**
     * Builds three strings from the title tokens: their first pinyin letters; the pinyin joined
     * from the first token that is prefix-related to the query's first pinyin; and the same built
     * from the originals. With title tokens whose pinyin is zhang and san, the query zs matches on
     * the initials zs.
     */
    private boolean matchesPinyin(ArrayList<PinyinHelper.PinyinToken> queryPinyin, ArrayList<PinyinHelper.PinyinToken> titlePinyin, String queryString) {
        StringBuilder fullTitleName = new StringBuilder();
        StringBuilder matchFullName = new StringBuilder();
        StringBuilder matchPinyinLetter = new StringBuilder();
        String firstQuery = queryPinyin.get(0).pinyin;
        String firstLetterQuery = queryPinyin.get(0).original;

        for (int i = 0; i < titlePinyin.size(); ++i) {
            PinyinHelper.PinyinToken title = titlePinyin.get(i);
            String pinyin = title.pinyin.toLowerCase(Locale.US);
            String pinyinFirst = title.original.toLowerCase(Locale.US);
            if (pinyin.startsWith(firstQuery) || firstQuery.startsWith(pinyin)) {
                matchFullName.append(pinyin);
            } else if (matchFullName.length() > 0) {
                matchFullName.append(pinyin);
            }

            fullTitleName.append(pinyin.charAt(0));
            if (pinyinFirst.startsWith(firstLetterQuery) || firstLetterQuery.startsWith(pinyinFirst)) {
                matchPinyinLetter.append(pinyinFirst);
            } else if (matchPinyinLetter.length() > 0) {
                matchPinyinLetter.append(pinyinFirst);
            }
        }

        return fullTitleName.toString().contains(queryString.replaceAll(" ", "")) ? true : (matchFullName.toString().startsWith(queryString) ? true : matchPinyinLetter.toString().startsWith(queryString));
    }
}
