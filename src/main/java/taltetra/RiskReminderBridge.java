package taltetra;

import android.webkit.JavascriptInterface;

/**
 * Added to the browser's pages as "count": the risk reminder page counts its readers' actions
 * with count.report(event, label).
 */
public class RiskReminderBridge {

    @JavascriptInterface
    public void report(String event, String label) {
        EventReporter.report(event, label);
    }
}
