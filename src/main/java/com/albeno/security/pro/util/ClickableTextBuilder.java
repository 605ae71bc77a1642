/*
 * Turns HTML text with bracketed link markers into a styled Spannable. The markup is flattened to
 * plain text, and each "[...]" pair, taken in order, is matched to the next URL and optional
 * listener. The brackets are then stripped, and a SplashUrlSpan is placed over each linked run.
 */
package com.albeno.security.pro.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;

public class ClickableTextBuilder {

    /**
     * Holds one link's range in the bracket-free text, along with its URL and listener.
     */
    static class ClickSpanInfo {
        public int startIndex;
        public int endIndex;
        public String url;
        public View.OnClickListener clickListener;

        public ClickSpanInfo(int startIndex, int endIndex, String url, View.OnClickListener clickListener) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.url = url;
            this.clickListener = clickListener;
        }

        @Override
        public String toString() {
            return "ClickSpanInfo{" +
                    "startIndex=" + startIndex +
                    ", endIndex=" + endIndex +
                    ", url='" + url + '\'' +
                    ", clickListener=" + clickListener +
                    '}';
        }
    }

    // Format：html string contains annotation, "[" and "]" is the content of link
    public static CharSequence buildClickableText(Context context, String formatHtml, String[] urls, View.OnClickListener[] clickListeners) {
        // Html.fromHtml drops the tags, so the bracket positions below are offsets into the plain
        // text, not into the markup.
        String html = Html.fromHtml(formatHtml).toString();

        ArrayList<ClickSpanInfo> link = new ArrayList<>();
        int base = 0; // total length of "[" and "]" until now
        int start = 0; // index of "[" in the text with brackets
        int end = 0; // index of "]" in the text with brackets
        int index = 0;
        for (String url: urls) {
            // Searching from the previous "]" consumes the pairs left to right, one per URL; any
            // URLs beyond the last pair are dropped by the break.
            start = html.indexOf("[", end);
            end = html.indexOf("]", start);
            if (start <= -1 || end <= start) {
                break;
            }
            View.OnClickListener clickListener = clickListeners != null ? clickListeners[index] : null;
            // Worked example: in "a[b]c[d]", the second pair has start 5, end 7 and base 2, giving
            // span 3..4, which is exactly where "d" sits in "abcd".
            link.add(new ClickSpanInfo(start - base, end - base - 1, url, clickListener));
            base += 2;
            index ++;
        }

        // Removes every bracket character so the text lines up with the offsets computed above.
        html = html.replaceAll("[\\]\\[]", "");

        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        for (ClickSpanInfo info: link) {
            // EXCLUSIVE_INCLUSIVE makes text inserted right at a span's end become part of that
            // link.
            builder.setSpan(new SplashUrlSpan(context, info.url, info.clickListener), info.startIndex, info.endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    // example: "This is the <b>[1]</b>[newspaper]."
    public static CharSequence buildClickableTextWithDefaultListeners(Context context, String format, String... urls) {
        // Passing null for the listener array gives every span a null listener.
        return buildClickableText(context, format, urls, null);
    }

}
