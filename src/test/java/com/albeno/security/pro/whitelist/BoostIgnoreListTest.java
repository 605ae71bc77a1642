package com.albeno.security.pro.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.albeno.global.utils.WhiteListHelper;
import com.albeno.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        UserWhiteListActivity activity = Robolectric.buildActivity(UserWhiteListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.white_list_view);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals("com.example.game")) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        shadowOf(list).performItemClick(position);
        assertEquals(Collections.singleton("com.example.game"), WhiteListHelper.getWhiteList(context, WhiteListHelper.TYPE_BOOST));
        shadowOf(list).performItemClick(position);
        assertTrue(WhiteListHelper.getWhiteList(context, WhiteListHelper.TYPE_BOOST).isEmpty());
    }
}
