package taltetra;

import android.content.Context;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.UpdateInfo;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;
import com.antivirus.ThreatCounter;
import com.avl.engine.AVLEngine;

import java.io.IOException;
import java.util.List;

/**
 * The antivirus state that the home, the drawer and the result cards show. Status: 0 never
 * scanned, 1 safe, 2 all found threats resolved, 3 threats unresolved, 6 the last scan is older
 * than the configured days (anti_virus.prop, scan_expired_days). Callers raise 1, 2 and 5 to 4
 * ("resolve by user") when ThreatCounter counts threats. It also fronts the engine's
 * virus-database update: startUpdate checks, startScan downloads and finishScan applies.
 */
public class NetworkStatus {

    private static final String KEY_LAST_SCAN = "av_last_scan_time";
    private static final String KEY_LAST_FULL_SCAN = "av_last_full_scan_time";
    private static final String KEY_LAST_SCAN_THREATS = "av_last_scan_threats";
    private static final String KEY_PRIVACY_ISSUES = "av_privacy_issue_count";

    private static volatile boolean scanning;

    public static int getStatus(Context context) {
        if (context == null) {
            return 0;
        }
        long lastScan = PrefsUtils.getLong(context, KEY_LAST_SCAN, 0L);
        if (lastScan <= 0) {
            return 0;
        }
        if (ThreatCounter.getCount(context) > 0) {
            return 3;
        }
        int expiredDays = ConfigReader.getInt(context, "anti_virus.prop", "scan_expired_days", 3);
        if (TimeUtils.daysBetween(lastScan, System.currentTimeMillis()) >= expiredDays) {
            return 6;
        }
        return PrefsUtils.getInt(context, KEY_LAST_SCAN_THREATS, 0) > 0 ? 2 : 1;
    }

    public static int getState(Context context) {
        return getStatus(context);
    }

    public static int getScanState(Context context) {
        return getStatus(context);
    }

    /** The antivirus card is left out while a scan runs: its state is about to change. */
    public static boolean isCardHidden() {
        return scanning;
    }

    public static void setScanning(boolean running) {
        scanning = running;
    }

    /**
     * Records a finished scan: its time, and its threats as the unresolved ones (the full scan's
     * replace every record; a fast scan keeps the recorded apk-file threats it does not look at).
     */
    public static void onScanFinished(Context context, List<AvInfo> threats, boolean fullScan) {
        long now = System.currentTimeMillis();
        AbnormalRecordDao dao = new AbnormalRecordDao(context);
        if (!fullScan) {
            for (AvInfo old : dao.getAll()) {
                if (old.installed == 0 && !containsKey(threats, old)) {
                    threats.add(old);
                }
            }
        }
        dao.replaceAll(threats);
        PrefsUtils.putLong(context, KEY_LAST_SCAN, now);
        if (fullScan) {
            PrefsUtils.putLong(context, KEY_LAST_FULL_SCAN, now);
        }
        PrefsUtils.putInt(context, KEY_LAST_SCAN_THREATS, threats.size());
    }

    private static boolean containsKey(List<AvInfo> list, AvInfo info) {
        for (AvInfo a : list) {
            if (a.getMarkKey().equals(info.getMarkKey())) {
                return true;
            }
        }
        return false;
    }

    public static long getLastScanTime() {
        Context context = AppContextHolder.getContext();
        return context == null ? 0L : PrefsUtils.getLong(context, KEY_LAST_SCAN, 0L);
    }

    public static long getScanTime() {
        return getLastScanTime();
    }

    public static long getLastFullScanTime() {
        Context context = AppContextHolder.getContext();
        return context == null ? 0L : PrefsUtils.getLong(context, KEY_LAST_FULL_SCAN, 0L);
    }

    /** Privacy issues of the last scan, counted beside the threats. */
    public static int getPrivacyIssueCount() {
        Context context = AppContextHolder.getContext();
        return context == null ? 0 : PrefsUtils.getInt(context, KEY_PRIVACY_ISSUES, 0);
    }

    public static int getRiskCount() {
        return getPrivacyIssueCount();
    }

    public static int getThreatCount() {
        return getPrivacyIssueCount();
    }

    /** Threats and privacy issues still to resolve. */
    public static int getUnresolvedCount() {
        Context context = AppContextHolder.getContext();
        return context == null ? 0 : ThreatCounter.getCount(context) + getPrivacyIssueCount();
    }

    public static String getDbVersion() {
        return AVLEngine.GetVirusDatabaseVersion();
    }

    /** Asks the update server, in the background, whether a newer database is there. */
    public static void startUpdate(final UpdateListener listener) {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] remote = AVLEngine.CheckUpdate();
                    UpdateInfo info = new UpdateInfo();
                    info.currentDBVersion = AVLEngine.GetVirusDatabaseVersion();
                    info.dbVersion = remote[0];
                    info.dbSize = Long.parseLong(remote[1]);
                    info.dbUpdateStatus = remote[0].equals(info.currentDBVersion) ? 0 : 1;
                    Context context = AppContextHolder.getContext();
                    if (info.dbUpdateStatus == 1 && context != null) {
                        // The notification scenes remind the user of the newer database.
                        context.sendBroadcast(new android.content.Intent("com.notification.scene.av_new_virus")
                                .setPackage(context.getPackageName()));
                    }
                    listener.onUpdateInfo(info);
                } catch (IOException e) {
                    listener.onError(-1);
                } catch (Exception e) {
                    listener.onError(-2);
                }
                listener.onComplete();
            }
        });
    }

    /** Downloads the server's database in the background; finishScan puts it in place. */
    public static void startScan(final ScanListener listener) {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                int result;
                try {
                    result = AVLEngine.DownloadUpdate(new AVLEngine.UpdateProgress() {
                        @Override
                        public void onProgress(int percent) {
                            listener.onProgress(percent);
                        }
                    });
                } catch (Exception e) {
                    result = -1;
                }
                if (result == 0) {
                    listener.onProgress(100);
                }
                listener.onFinish(result);
            }
        });
    }

    public static void finishScan(Context context) {
        AVLEngine.ApplyUpdate();
        // The notification scenes drop their update reminders.
        context.sendBroadcast(new android.content.Intent("com.notification.scene.av_updated_virus")
                .setPackage(context.getPackageName()));
    }
}
