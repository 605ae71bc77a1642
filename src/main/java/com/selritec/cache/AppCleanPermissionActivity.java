/*
 * Shows a permission request screen before the app cleaning screen, for the one package named in
 * the "extra_key_app_clean_package" extra. onCreate resolves a display label before it calls the
 * base onCreate. The title, the description and the permission rows built by the overridden
 * getters all depend on that label and package. When the base class reports the permission
 * granted, the same extras are forwarded to AppCleanActivity and this screen closes; on a restart
 * request it relaunches itself with its extras. onDestroy records one tracking event, flagged by
 * whether a restart happened.
 */
package com.selritec.cache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ui.lib.permission.CommonBasePermissionActivity;
import com.ui.lib.permission.PermissionItem;

import taltetra.AppLabelResolver;
import taltetra.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppCleanPermissionActivity extends CommonBasePermissionActivity {

    private boolean hasRequested = false;
    /**
     * Set by onPermissionRestart and reported as 1 or 0 in the tracking event sent from onDestroy.
     */
    private boolean restarting = false;
    private String packageName = "";
    private String appName = "";

    /**
     * Does nothing when the caller is null. The bundle becomes the intent's extras, so it must
     * carry the package key that onCreate reads.
     */
    public static void launch(Activity startActivity, Bundle bundle) {
        if (startActivity != null) {
            Intent intent = new Intent(startActivity, AppCleanPermissionActivity.class);
            intent.putExtras(bundle);
            startActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are filled before super.onCreate runs, so any getter the base class calls
        // while it creates its screen already sees them.
        packageName = getIntent().getStringExtra("extra_key_app_clean_package");
        appName = AppLabelResolver.getAppLabel(this, packageName);
        // When no installed label resolves, the first known package gets its own fixed name. Every
        // other package, known or not, falls back to the name used for the second known package.
        if(TextUtils.isEmpty(appName)) {
            if("com.facebook.katana".equals(packageName))
                appName = "Facebook";
            else if("com.whatsapp".equals(packageName)){
                appName = "WhatsApp";
            }else appName = "WhatsApp";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitleText() {
        // The app label is substituted into the app_clean_wa format string.
        return String.format(Locale.US, getString(R.string.app_clean_wa), appName);
    }

    @Override
    public int getImageResId() {
        return R.drawable.rubbish_permission_image;
    }

    @Override
    public String getDescriptionText() {
        String desc = String.format(Locale.US, getString(R.string.app_clean_wa), appName);
        // The description places the same formatted title text inside a second format string.
        return String.format(Locale.US,  getString(R.string.need_your_permissions_to_work), desc);
    }

    @Override
    public String getActionText() {
        return String.format(Locale.US, getString(R.string.allow_access_to_do), getString(R.string.common_clean));
    }

    @Override
    public List<PermissionItem> getPermissionItems() {
        // The first known package gets three rows (cache, pictures, more). The second gets four
        // rows (cache, pictures, video, voice notes). Any other package yields an empty list.
        List<PermissionItem> list = new ArrayList<>();
        if("com.facebook.katana".equals(packageName)) {
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.junk_cache))
                    .setIcon(R.drawable.ic_permission_cachejunk)
                    .build());
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.rubbish_clean_advice_no_picture_content))
                    .setIcon(R.drawable.ic_pic_clean)
                    .build());
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.junk_more))
                    .setIcon(R.drawable.ic_permission_cleanmore)
                    .build());
        } else if("com.whatsapp".equals(packageName)){
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.junk_cache))
                    .setIcon(R.drawable.ic_permission_cachejunk)
                    .build());
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.rubbish_clean_advice_no_picture_content))
                    .setIcon(R.drawable.ic_pic_clean)
                    .build());
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.string_app_clean_title_video))
                    .setIcon(R.drawable.ic_video_clean)
                    .build());
            list.add(new PermissionItem.Builder()
                    .setTitle(getString(R.string.string_app_clean_title_voice_note))
                    .setIcon(R.drawable.ic_audio_clean)
                    .build());
        }
        return list;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(this, AppCleanActivity.class);
        // All original extras, including the package key, are passed on so the clean screen sees
        // the same target. Finishing removes this screen from the back stack.
        if(getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPermissionRestart() {
        // The flag is set before relaunching so the event in onDestroy reports the restart.
        // CLEAR_TOP clears any activities above an existing instance of this screen in the task.
        restarting = true;
        Intent intent = new Intent(this, AppCleanPermissionActivity.class);
        if(getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An event is sent when packageName is one of the two known packages.
        if(!TextUtils.isEmpty(appName)) {
            if ("com.facebook.katana".equals(packageName))
                EventTracker.track("Storage", "Facebook", "Activity", restarting ? 1 : 0, 0, 0, 0);
            else if ("com.whatsapp".equals(packageName)) {
                EventTracker.track("Storage", "WhatsApp", "Activity", restarting ? 1 : 0, 0, 0, 0);
            }
        }
    }

    @Override
    protected boolean isSkippable() {
        // Returns false so the base class treats this screen as not skippable.
        return false;
    }

}
