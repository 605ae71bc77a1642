package taltetra;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reads the URL a browser's address bar shows.
 */
public class UrlNodeParser {

    /**
     * Null while the user edits the bar (it has focus), and for text that is no web address
     * (empty, with spaces, or without a dot). A bare host gets "http://" in front.
     */
    public static String getUrl(AccessibilityNodeInfo node) {
        if (node == null || node.isFocused() || TextUtils.isEmpty(node.getText())) {
            return null;
        }
        String text = node.getText().toString().trim();
        if (text.isEmpty() || text.matches(".*\\s.*") || !text.contains(".")) {
            return null;
        }
        return text.contains("://") ? text : "http://" + text;
    }
}
