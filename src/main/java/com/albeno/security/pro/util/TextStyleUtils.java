/*
 * Builds strings from a format resource in which each substituted value is colored and styled,
 * finding each value by formatting again with a marker. Also converts dp to pixels and toggles the
 * window's menu-key flag by reflection.
 */
package com.albeno.security.pro.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.WindowManager;

public final class TextStyleUtils {

    /**
     * style is a Typeface style passed to StyleSpan, and colorRes is a color resource id; any
     * exception returns the formatted string without styling.
     */
    public static SpannableStringBuilder buildHighlightedString(Context context, int baseStringRes, int colorRes, int style, String... substitutions) {
        String baseString = null;
        try {
            baseString = context.getString(baseStringRes, (Object[]) substitutions);
            if (baseString == null) {
                return new SpannableStringBuilder("");
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(baseString);
            int[] substitutionStartIndex = new int[substitutions.length];
            for (int i = 0; i < substitutions.length; i++) {
                // The start is taken where the value is inserted, not where its text first appears.
                // If a substitution is absent, the index is -1, setSpan throws,
                // and the catch returns unstyled text.
                substitutionStartIndex[i] = findSubstitutionStart(context, baseStringRes, substitutions, i);
            }
            // Each span covers substitutions[i].length() characters from the located start: "Found
            // %1$s files" with "12" puts the marker at 6, so the span is 6..8.
            int substitutionLength = substitutionStartIndex.length;
            for (int i = 0; i < substitutionLength; i++) {
                substitutionStartIndex[i] = findSubstitutionStart(context, baseStringRes, substitutions, i);
                // getColor(int) resolves the color without a theme.
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), substitutionStartIndex[i], substitutionStartIndex[i] + substitutions[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(style), substitutionStartIndex[i], substitutionStartIndex[i] + substitutions[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return ssb;
        } catch (Exception e) {
            return new SpannableStringBuilder(baseString == null ? "" : baseString);
        }
    }

    /**
     * Same as buildHighlightedString, but with a color and style per substitution; both arrays
     * need at least as many entries as there are substitutions, or the resulting exception gives
     * unstyled text.
     */
    public static SpannableStringBuilder buildHighlightedStringWithColors(Context context, int baseStringRes, int[] colorRes, int[] style, String... substitutions) {

        String baseString = null;
        try {
            baseString = context.getString(baseStringRes, (Object[]) substitutions);
            if (baseString == null) {
                return new SpannableStringBuilder("");
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(baseString);
            int[] substitutionStartIndex = new int[substitutions.length];
            for (int i = 0; i < substitutions.length; i++) {
                substitutionStartIndex[i] = findSubstitutionStart(context, baseStringRes, substitutions, i);
            }
            int substitutionLength = substitutionStartIndex.length;
            for (int i = 0; i < substitutionLength; i++) {
                substitutionStartIndex[i] = findSubstitutionStart(context, baseStringRes, substitutions, i);
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes[i])), substitutionStartIndex[i], substitutionStartIndex[i] + substitutions[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(style[i]), substitutionStartIndex[i], substitutionStartIndex[i] + substitutions[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return ssb;
        } catch (Exception e) {
            return new SpannableStringBuilder(baseString == null ? "" : baseString);
        }
    }

    /**
     * Only one argument is swapped for U+FFFF and the rest stay the same, so every character
     * before the marker matches the real output, even with positional arguments. The clone leaves
     * the caller's array unchanged.
     */
    private static int findSubstitutionStart(Context context, int baseStringRes, String[] substitutions, int index) {
        String marker = "\uFFFF";
        Object[] args = substitutions.clone();
        args[index] = marker;
        return context.getString(baseStringRes, args).indexOf(marker);
    }

    public static int dpToPx(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before truncation: 10 dp at density 2.625 gives 26.25 +
        // 0.5, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 0 means the flag has not been looked up yet, and 0x88888888 means it is unavailable.
     */
    private static int menuKeyFlag = 0;

    /*
     * Sets FLAG_NEEDS_MENU_KEY in the window to indicate the menu key is needed
     * by the activity.
     */
    public static boolean setNeedsMenuKey(Activity act, boolean needsMenuKey) {
        // The reflective lookup runs only while the cached value is 0; later calls reuse the
        // stored value.
        if (menuKeyFlag == 0) {
            try {
                menuKeyFlag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
            } catch (Exception e) {
                // No flag available, use invalid flag value instead
                menuKeyFlag = 0x88888888;
            }
        }

        if (menuKeyFlag != 0x88888888) {
            if (needsMenuKey) {
                act.getWindow().addFlags(menuKeyFlag);
            } else {
                act.getWindow().clearFlags(menuKeyFlag);
            }
            // true means the flag was added or cleared on the window.
            return true;
        } else {
            // Flag not available, so this API call can be ignored.
            return false;
        }
    }
}
