/*
 * Lists the launchable apps other than this one, sorted by label, as a multiple-choice list whose
 * checks mirror the stored locked set. Tapping a row sends the row's new checked state to the lock
 * service through the binder, which stores it and starts or stops the watcher. A banner opens the
 * usage-access settings and is hidden on resume once access is granted. Each resume also decides
 * again whether the watcher should run.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apus.security.R;
import com.doit.aar.applock.AppLockClient;
import com.doit.aar.applock.IAppLockService;
import com.doit.aar.applock.share.LockedAppStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The choice of apps to lock, with the usage-access permission the lock needs.
 */
public class AppLockEntryActivity extends Activity {

    /**
     * One entry per package, in the same order as the list rows, so a row position indexes
     * straight into it.
     */
    private final List<ResolveInfo> apps = new ArrayList<>();
    private TextView permission;
    private ListView list;

    /** Usage access, which the lock needs to see which app comes to the front. */
    public static boolean isPermissionEnabled(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or ignored mode, or a missing service, reads as not
        // granted.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * AppLockClient.refreshService calls this together with a non-empty locked set to decide
     * whether the watcher runs, so usage access is the only other condition.
     */
    public static boolean isAppLockReady(Context context) {
        return isPermissionEnabled(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_entry);
        permission = findViewById(R.id.applock_entry_permission);
        permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
        list = findViewById(R.id.applock_entry_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IAppLockService appLock = AppLockClient.getAppLock();
                try {
                    if (appLock != null) {
                        // In multiple-choice mode the list has already toggled the row before this
                        // listener runs, so isItemChecked gives the new state. With no binder, the
                        // tap changes only the check mark, not the stored set.
                        appLock.setLocked(apps.get(position).activityInfo.packageName, list.isItemChecked(position));
                    }
                } catch (RemoteException e) {
                }
            }
        });
        loadApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        permission.setVisibility(isPermissionEnabled(this) ? View.GONE : View.VISIBLE);
        // Granting usage access in settings and coming back starts the watcher here if some app is
        // already locked.
        AppLockClient.refreshService(this);
    }

    private void loadApps() {
        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> seen = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // An app with several launcher activities appears once, because only its first
            // activity is kept.
            if (!pkg.equals(getPackageName()) && !seen.contains(pkg)) {
                seen.add(pkg);
                apps.add(info);
            }
        }
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Labels compare case-insensitively, so "camera" sorts before "Maps".
                return String.valueOf(a.loadLabel(pm)).compareToIgnoreCase(String.valueOf(b.loadLabel(pm)));
            }
        });
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            labels.add(info.loadLabel(pm));
        }
        // The labels are built after sorting, so list row i shows apps.get(i).
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> locked = LockedAppStore.getLockedApps(this);
        // Checks are set after the adapter is attached and match on package name against the
        // stored set.
        for (int i = 0; i < apps.size(); i++) {
            list.setItemChecked(i, locked.contains(apps.get(i).activityInfo.packageName));
        }
    }
}
