/*
 * Turns on debug logging for QA builds or debug builds.
 */
package org.lorvaria.ssplib;

public class GlobalConfig {
    public static final boolean DEBUG = BuildConfig.QA_BUILD || BuildConfig.DEBUG;
}
