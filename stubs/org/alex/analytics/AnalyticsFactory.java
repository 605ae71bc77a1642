/*
 * Stand-in for the alex analytics SDK's factory (outside code, not served here).
 */
package org.alex.analytics;

import taltetra.AnalyticsClient;

public final class AnalyticsFactory {
    private AnalyticsFactory() {
    }

    public static AnalyticsClient create(String name) {
        return new AnalyticsClient(name);
    }
}
