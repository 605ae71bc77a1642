/*
 * Follows the boost ignore list from the settings row to the list screen, then checks that tapping
 * an app's row first adds it to WhiteListHelper's boost list and then removes it. A package
 * installed on the shadow package manager gives the list a known row to find.
 */
package com.albeno.security.pro.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.HomeDrawer;
import com.albeno.security.pro.ui.SettingActivity;
import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoostIgnoreListTest {

    /** Job: the user adds and removes an app on the boost ignore list. */
    @Test
    public void tappingAnAppTogglesItOnTheIgnoreList() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // the drawer's Settings row, then the settings' Ignore List row
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                HomeDrawer.tap(5)).setup().get();
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.setting_list);
        // Lays the list out at 1080 by 4000 so the ignore list row is attached; if it were not,
        // nothing would be clicked and the next started intent would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(i));
            if (holder.getItemViewType() == SettingsViewHolderFactory.TYPE_IGNORE_LIST) {
                holder.itemView.performClick();
            }
        }
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserWhiteListActivity.class.getName(), start.getComponent().getClassName());
        UserWhiteListActivity activity = Robolectric.buildActivity(UserWhiteListActivity.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.white_list_view);
        int position = -1;
        // Keeps the last position whose item's string form equals the package name; -1 means the
        // app is missing, and the check below fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals("com.example.game")) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // Two clicks on the same row toggle: the first leaves exactly that package on the boost
        // list and the second leaves it empty, so a click on a listed app removes it rather than
        // adding it again.
        shadowOf(list).performItemClick(position);
        assertEquals(Collections.singleton("com.example.game"), WhiteListHelper.getWhiteList(context, WhiteListHelper.TYPE_BOOST));
        shadowOf(list).performItemClick(position);
        assertTrue(WhiteListHelper.getWhiteList(context, WhiteListHelper.TYPE_BOOST).isEmpty());
    }
}
