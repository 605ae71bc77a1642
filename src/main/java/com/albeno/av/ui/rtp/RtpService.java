/*
 * Runs real-time protection as a started service. While the service lives, a receiver registered
 * in onCreate catches package add and replace broadcasts and scans the named package. A threat
 * raises a high-importance notification that opens the result page. A clean result sends a
 * broadcast, inside this app, listing the app as safe. refresh starts or stops the service to
 * match the protection setting, and onDestroy unregisters the receiver.
 */
package com.albeno.av.ui.rtp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.albeno.av.R;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.helper.ProtectionHelper;
import com.antivirus.AntiVirusResultActivity;

import taltetra.AppContextHolder;
import taltetra.PackageScanner;
import taltetra.ScanCallback;

/**
 * Real-time protection: while it runs, each newly installed or updated package is scanned, and a
 * threat is announced by a notification that opens the antivirus result.
 */
public class RtpService extends Service {

    /**
     * Each threat notification reuses this ID, so a newer threat replaces the one shown before.
     */
    public static final int NOTIFICATION_ID = 9101;
    private static final String CHANNEL_ID = "av_rtp";

    /** Starts the service when real-time protection is on, stops it otherwise. */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, RtpService.class);
        try {
            // Called whenever the setting may have changed: protection on keeps the service
            // running, protection off stops it.
            if (ProtectionHelper.isRealTimeProtectionEnabled(context)) {
                context.startService(intent);
            } else {
                context.stopService(intent);
            }
        } catch (IllegalStateException e) {
            // not allowed from the background; the next refresh in the foreground starts it
        }
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data URI has the form "package:<name>", so the scheme-specific part is the
            // package name.
            if (intent.getData() != null) {
                scan(intent.getData().getSchemeSpecificPart());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        // An app update delivers both a replaced broadcast and an added broadcast, so the same
        // package may be scanned twice.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" URI and match only filters that declare this
        // scheme.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, a runtime receiver must declare whether it is exported. Package
            // broadcasts come from the system.
            registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again.
        return START_STICKY;
    }

    void scan(String packageName) {
        new PackageScanner(getApplicationContext()).scanPackage(packageName, new ScanCallback() {
            @Override
            public void onScanStart(AvInfo info, String target) {
            }

            @Override
            public void onScanResult(AvInfo result, AvInfo second) {
                // The first result wins when it needs showing, otherwise the second. Only when
                // neither names a virus, or the status is "safe" for both, is the app announced as
                // safe.
                AvInfo threat = result != null && result.needShow() ? result
                        : second != null && second.needShow() ? second : null;
                if (threat != null) {
                    notifyThreat(threat);
                } else {
                    announceSafe(packageName);
                }
            }
        });
    }

    // A clean install goes to the notification scenes, which tell the user the app is safe.
    private void announceSafe(String packageName) {
        try {
            java.util.ArrayList<android.content.pm.ApplicationInfo> safe = new java.util.ArrayList<>();
            safe.add(getPackageManager().getApplicationInfo(packageName, 0));
            // setPackage keeps the broadcast inside this app. It carries the one ApplicationInfo
            // under "safe_app_list".
            sendBroadcast(new Intent("com.notification.scene.av_safe_app").setPackage(getPackageName())
                    .putParcelableArrayListExtra("safe_app_list", safe));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // removed again before its scan ended
        }
    }

    private void notifyThreat(AvInfo threat) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.av_rtp_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent open = new Intent(this, AntiVirusResultActivity.class)
                .putExtra(AntiVirusResultActivity.EXTRA_SOURCE, "rtp")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every threat
        // notification.
        PendingIntent pi = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to the package name when no sample name was set, so the text is never "null:
        // ...".
        String name = threat.sampleName != null ? threat.sampleName : threat.packageName;
        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(getString(R.string.av_rtp_threat_title))
                .setContentText(name + ": " + threat.virusName)
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. Without it the receiver would leak once the
        // service is gone.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
