/*
 * Thin static wrapper around one analytics client, created with the name "security" when the class
 * loads; every method sends through that client or its tracker.
 */
package taltetra;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsLogger {
    private static AnalyticsClient logger = org.alex.analytics.AnalyticsFactory.create("security");

    public static AnalyticsClient getLogger() {
        return logger;
    }

    public static void logEvent(Context context, int id, Bundle data) {
        logger.logEvent(id, data);
    }

    /**
     * A named action in a category, sent as the SDK's generic event.
     */
    public static void logEvent(String category, String action, String label) {
        // The action goes under "name_s" and the label under "container_s". The category is
        // applied to the tracker, not put in the bundle.
        Bundle data = new Bundle();
        data.putString("name_s", action);
        data.putString("container_s", label);
        logger.getTracker().withCategory(category).logEvent(67240565, data);
    }

    public static void logPageView(String activityName) {
        logger.getTracker().logPageView(activityName);
    }

    public static void logCategoryEvent(String categoryName, int eventName, Bundle data) {
        logger.getTracker().withCategory(categoryName).logEvent(eventName, data);
    }
}
