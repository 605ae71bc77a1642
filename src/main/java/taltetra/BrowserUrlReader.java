package taltetra;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

/**
 * Finds one browser's address bar in its accessibility events.
 */
public class BrowserUrlReader {
    private final String packageName;

    public BrowserUrlReader(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The node under the event's source whose view id is the address bar that options name for
     * this browser; null when options name none or the bar is not in the event.
     */
    public AccessibilityNodeInfo findUrlNode(AccessibilityEvent event, Map<String, String> options) {
        String entry = options == null ? null : options.get(packageName);
        if (entry == null) {
            return null;
        }
        return find(event.getSource(), packageName + ":id/" + entry, 0);
    }

    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String id, int depth) {
        if (node == null || depth > 30) {
            return null;
        }
        if (id.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), id, depth + 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
