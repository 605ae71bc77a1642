/*
 * Stand-in for the alex analytics SDK's singleton (outside code, not served here).
 */
package org.alex.analytics;

import taltetra.AnalyticsClient;

public final class AlexAnalytics {
    private static final AlexAnalytics INSTANCE = new AlexAnalytics();
    private final AnalyticsClient.Tracker logger = new AnalyticsClient.Tracker("alex");

    public static AlexAnalytics getInstance() {
        return INSTANCE;
    }

    public AnalyticsClient.Tracker getLogger() {
        return logger;
    }
}
