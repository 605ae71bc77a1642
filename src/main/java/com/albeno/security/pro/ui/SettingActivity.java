/*
 * Lists the app's settings as a RecyclerView of heading, spacer and typed rows built once in
 * onCreate; SettingsAdapter with SettingsViewHolderFactory turns each row type into its view. The
 * list is redrawn on every resume so rows reflect changes made on the screens they open, and each
 * page show is logged with the caller's from value.
 */
package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.ui.setting.SettingsViewHolderFactory;
import com.android.commonlib.CommonBaseActivity;
import com.android.commonlib.recycler.RecyclerItem;
import com.apus.security.R;

import java.util.ArrayList;
import java.util.List;

import taltetra.EventTracker;
import taltetra.GdprUtils;
import taltetra.SettingItem;
import taltetra.SettingsAdapter;
import taltetra.SpaceItem;
import taltetra.TitleItem;
import taltetra.TitledTypedItem;

/**
 * The settings list (from the drawer's Settings row): sections of rows, each row opening its
 * screen or switching its option, through SettingsAdapter and SettingsViewHolderFactory.
 */
public class SettingActivity extends CommonBaseActivity {
    /**
     * Key for the caller's source tag, read only for the page-show event.
     */
    public static final String EXTRA_FROM = "extra_from";

    private SettingsAdapter adapter;

    /**
     * Starts the screen from an activity, so no new-task flag is needed.
     */
    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The status bar takes the common_result_bg colour.
        setStatusBarColor(getResources().getColor(R.color.common_result_bg));
        ((TextView) findViewById(R.id.setting_title)).setText(R.string.string_home_btn_text_setting);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this, buildItems());
        list.setAdapter(adapter);
        // getStringExtra gives null when the screen was started without the extra.
        EventTracker.logPageShow("SettingsPage", "Activity", getIntent().getStringExtra(EXTRA_FROM));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A row's screen may have changed its state.
        adapter.notifyDataSetChanged();
    }

    /**
     * The list order is the display order: a General heading with eight rows, a spacer, then an
     * About heading with four rows, plus a fifth dashboard row only when GdprUtils reports a GDPR
     * user.
     */
    private List<RecyclerItem> buildItems() {
        List<RecyclerItem> items = new ArrayList<>();
        items.add(new TitleItem(getString(R.string.setting_group_general)));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_AV_SETTINGS));
        items.add(new SettingItem(SettingsViewHolderFactory.TYPE_CHARGING_ASSISTANT));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_SMART_CHARGE));
        items.add(new SettingItem(SettingsViewHolderFactory.TYPE_URL_PROTECTOR));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_CALL_BLOCK));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_NOTIFY_SETTING));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_IGNORE_LIST));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_DESKTOP_SHORTCUT));
        items.add(new SpaceItem());
        items.add(new TitleItem(getString(R.string.setting_group_about)));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_ABOUT));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_CUSTOMER_SERVICE));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_PRIVACY_POLICY));
        items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_USER_AGREEMENT));
        if (GdprUtils.isGdprUser(this)) {
            items.add(new TitledTypedItem(SettingsViewHolderFactory.TYPE_DASHBOARD));
        }
        return items;
    }
}
