/*
 * Settings screen for Message Security: a switch bound to NotificationSettings' enabled flag, and
 * a multiple-choice list of launchable apps whose ticks come from and go to NotificationSettings'
 * set of protected packages. The list rows and the packages field share one index, so a row
 * position maps straight to its package name.
 */
package com.lib.notification.ns.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.commonlib.CommonBaseActivity;
import com.lib.notification.NotificationSettings;
import com.lib.notification.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Message Security's settings: its switch, and the installed apps whose messages it keeps.
 */
public class NotifySecuritySettingActivity extends CommonBaseActivity {
    /**
     * Package names in list-row order; filled once in onCreate and read by the click listener to
     * turn a position into a package.
     */
    private final List<String> packages = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotifySecuritySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_security_setting);

        CheckBox enable = (CheckBox) findViewById(R.id.ns_setting_switch);
        enable.setChecked(NotificationSettings.isMessageSecurityEnabled(this));
        // The listener is set after setChecked so that loading the stored value does not write it
        // back.
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationSettings.setMessageSecurityEnabled(NotifySecuritySettingActivity.this, isChecked);
            }
        });

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> labels = new ArrayList<>();
        // Every launcher activity is returned, so a package with two launcher entries would appear
        // twice without the contains check; this app's own package is left out.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(getPackageName()) && !packages.contains(pkg)) {
                packages.add(pkg);
                labels.add(String.valueOf(info.loadLabel(pm)));
            }
        }
        final ListView list = (ListView) findViewById(R.id.ns_setting_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> protectedApps = NotificationSettings.getSecurityApps(this);
        // Ticks are restored by index, which is valid because labels and packages were appended
        // together.
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, protectedApps.contains(packages.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the row's checked state as the list reports it after the tap, keyed by
                // that row's package.
                NotificationSettings.setSecurityApp(NotifySecuritySettingActivity.this,
                        packages.get(position), list.isItemChecked(position));
            }
        });
    }
}
