/*
 * Builds a two-tab pager over fragments created up front, selects the starting tab from EXTRA_TAB,
 * and listens on the EventBus from onCreate until onDestroy. A clean event from either tab hands
 * the count to CleanResultHelper and closes this screen.
 */
package com.lib.notification.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.commonlib.CommonBaseActivity;
import com.lib.notification.CleanResultHelper;
import com.lib.notification.R;

import org.greenrobot.eventbus.Subscribe;

import taltetra.EventBus;
import taltetra.EventMessage;

/**
 * The Notification Cleaner: the cleaned notifications (NotificationCleanFragment) and the
 * notification history (NotificationHistoryFragment) as two tabs. When a tab cleans its list
 * (event 11 or 8) the result page follows.
 */
public class NotificationCleanActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Index of the first tab shown: 0 for the cleaned list, 1 for history; a missing extra means
     * 0.
     */
    public static final String EXTRA_TAB = "extra_tab";

    private ViewPager pager;

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from outside one.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean);
        setStatusBarColor(getResources().getColor(R.color.color_main_bg_blue));
        findViewById(R.id.iv_back).setOnClickListener(this);

        // getItem returns these same fragment objects, and titles must keep the same order and
        // length as pages.
        final Fragment[] pages = {NotificationCleanFragment.newInstance(), NotificationHistoryFragment.newInstance()};
        final String[] titles = {getString(R.string.string_notification_cleaner), getString(R.string.string_history_nc_notification)};
        pager = (ViewPager) findViewById(R.id.notification_clean_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.notification_clean_tabs);
        tabs.setupWithViewPager(pager);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        // Paired with the unregister in onDestroy, so events reach this activity only while it
        // exists.
        EventBus.getInstance().register(this);
    }

    @Subscribe
    public void onCleaned(EventMessage message) {
        // Once the first clean event has called finish, later events are ignored, so the result
        // page opens only once.
        if (isFinishing()) {
            return;
        }
        if (message.type == 11 || message.type == 8) {
            // The count is obj, or 0 when obj is not an Integer; type 11 is shown as result type
            // 308 and type 8 as 316, e.g. type 8 with obj 5 shows count 5 under 316.
            int count = message.obj instanceof Integer ? (Integer) message.obj : 0;
            CleanResultHelper.getInstance().showResult(this, count, message.type == 11 ? 308 : 316, 0);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }
}
