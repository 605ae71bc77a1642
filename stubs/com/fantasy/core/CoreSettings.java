/*
 * Stand-in for the consent SDK's settings switch (outside code, not served here): the SDK's
 * features are on; there is no remote setting to turn them off.
 */
package com.fantasy.core;

public class CoreSettings {
    public static boolean isEnabled() {
        return true;
    }
}
