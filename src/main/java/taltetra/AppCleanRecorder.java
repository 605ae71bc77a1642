/*
 * Logs the app-clean page's events through EventTracker, under a category named after the cleaned
 * app's type.
 */
package taltetra;

/**
 * Statistics of one app clean session (scan start, what the scan found, leaving the page).
 */
public class AppCleanRecorder {
    public static final int TYPE_WHATSAPP = 1;
    public static final int TYPE_FACEBOOK = 2;

    /**
     * Only the one package compared here maps to TYPE_FACEBOOK. Any other name, null included,
     * counts as TYPE_WHATSAPP.
     */
    public static int getAppType(String packageName) {
        return "com.facebook.katana".equals(packageName) ? TYPE_FACEBOOK : TYPE_WHATSAPP;
    }

    private static String nameOf(int type) {
        return type == TYPE_FACEBOOK ? "Facebook Cleaner" : "WhatsApp Cleaner";
    }

    public static void onScanStart(android.content.Context context, int type, Object lock) {
        EventTracker.logEvent(nameOf(type), "ScanStart", null);
    }

    public static void saveScanResult(android.content.Context context, int type, boolean workDir, boolean bigFile,
            boolean sysCache, boolean ad, boolean emptyFolder, boolean receivedFile, Object lock) {
        // The six findings are sent as one comma-joined value in parameter order, e.g.
        // "true,false,false,false,true,false".
        EventTracker.logEvent(nameOf(type), "ScanResult", workDir + "," + bigFile + "," + sysCache + ","
                + ad + "," + emptyFolder + "," + receivedFile);
    }

    public static void onLeave(android.content.Context context, int type, Object lock) {
        EventTracker.logEvent(nameOf(type), "Leave", null);
    }
}
