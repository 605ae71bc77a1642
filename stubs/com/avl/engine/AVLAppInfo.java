/*
 * Stand-in for the AVL antivirus engine SDK (com.avl.engine), which is not served here: one
 * scanned sample, as AVLEngine.Scan reports it.
 */
package com.avl.engine;

public class AVLAppInfo {

    private final String packageName;
    private final String appName;
    private final String path;
    private final String virusName;

    AVLAppInfo(String packageName, String appName, String path, String virusName) {
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.virusName = virusName;
    }

    /** The virus name, or null for a clean sample. */
    public String getVirusName() {
        return virusName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }
}
