/*
 * Validates analytics events before they are sent. reportEvent rejects bad IDs and oversized
 * parameter bundles, checks each parameter with EventParamChecker, and then applies a report-mode
 * filter. reportRaw sends the raw parameter check with ID -1, and validateProduct compares a scan
 * item's product and ad URLs. Rejections are reported through EventErrorReporter, with the event
 * ID given as a string.
 */
package taltetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class EventReporter2 {

    private static SparseArray<String> eventNames = new SparseArray<String>();

    public static boolean reportEvent(final int eventId, final Bundle params) {

        // For example, 7 passes, while 0, -3 and 8 are rejected and reported as undefined events.
        if (eventId <= 0 || eventId % 2 == 0) {
            EventErrorReporter.report(idToString(eventId),
                    "undistributed", "undefined_event", "Event ID must >0 and odd", "event");
            return false;
        }// id must be positive and odd

        if (params != null) {
            Set<String> keys = new HashSet<String>(params.keySet());
            // At most 60 keys are allowed; a bundle with 61 or more rejects the whole event.
            if (keys.size() > 60) {
                EventErrorReporter.report(idToString(eventId),
                        "undistributed", "count_key", "Greater than 60.", "event");
                return false;
            }

            // Three event IDs get special handling in the parameter checker. The flag is computed
            // once and passed along with every key.
            final boolean isAppUpdate = isSpecialEvent(eventId);

            for (String key : keys) {
                // The first key that fails its check stops the loop and rejects the event.
                if (!reportEventKey(eventId, key, params.get(key), params, isAppUpdate)) {
                    return false;
                }
            }
        }

        // An event that passes every check can still be blocked by the current report mode.
        return isAllowedEvent(eventId);
    }

    private static boolean reportEventKey(final int eventId, final String key,
            final Object value, final Bundle params, final boolean isSpecialEvent) {
        return EventParamChecker.checkParam(
                idToString(eventId), eventId, key, value, params, isSpecialEvent);
    }

    private static String idToString(int eventId) {
        return String.valueOf(eventId);
    }

    public static boolean reportRaw(String name, Object value, Bundle parameters, Bundle eventExt) {
        // Raw checks have no event, so -1 is passed as the ID text.
        return EventParamChecker.checkRawParam(
                idToString(-1), name, value, parameters, eventExt);
    }

    public static boolean validateProduct(ScanItemInfo info) {

        // If either URL is empty there is nothing to compare, and the item is accepted.
        if (isUrlEmpty(info)) {
            return true;
        }

        String productUrl = info.getProductUrl();
        String advUrl = info.getAdvUrl();

        // The literal text "null", in any letter case, is treated as empty as well.
        boolean isProductUrlEmpty = TextUtils.isEmpty(productUrl) || productUrl.equalsIgnoreCase("null");
        boolean isAdvUrlEmpty = TextUtils.isEmpty(advUrl) || advUrl.equalsIgnoreCase("null");

        if (!isProductUrlEmpty && !isAdvUrlEmpty) {
            if (productUrl.equals(advUrl)) {
                // Two identical non-empty URLs throw. Different URLs fall through and return
                // false.
                throw new IllegalArgumentException("ProductUrl cannot be equal AdvUrl");
            }
        }

        return false;
    }

    private static boolean isSpecialEvent(final int eventId) {
        return eventId == 67298165
                || eventId == 67304821
                || eventId == 84047221;
    }

    private static boolean isUrlEmpty(ScanItemInfo info) {
        String productUrl = info.getProductUrl();
        String advUrl = info.getAdvUrl();

        if (TextUtils.isEmpty(productUrl)) {
            return true;
        }

        if (TextUtils.isEmpty(advUrl)) {
            return true;
        }

        return false;
    }

    private static boolean isAllowedEvent(int event) {
        // Mode 0 and any unknown mode allow every event, mode 1 allows only the listed IDs, and
        // mode 2 blocks all events.
        int a = ReportModeHelper.getMode(StatsCore.getConfig());
        if (a == 0) {
            return true;
        }
        if (a == 1) {
            return event == 67240565
                    || event == 67247733
                    || event == 67262581
                    || event == 67252085
                    || event == 67283317
                    || event == 67301493
                    || event == 67293045
                    || event == 67279221
                    || event == 67292789
                    || event == 67289461
                    || event == 67276405
                    || event == 67297397
                    || event == 67285621
                    || event == 67288693;
        }
        if (a == 2) {
            return false;
        }
        return true;
    }
}
