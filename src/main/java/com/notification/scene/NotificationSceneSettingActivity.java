/*
 * Settings screen for scene notifications: one RecyclerView row per entry of ROWS, and
 * ViewHolderFactory builds each row from its setting constant. The constants are the same keys
 * SceneHelper uses for isSceneEnabled.
 */
package com.notification.scene;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The scene settings: a switch for each kind of scene notification.
 */
public class NotificationSceneSettingActivity extends Activity {
    /**
     * Order here is the on-screen order; each value is both the row's view type and its
     * SceneHelper setting key.
     */
    private static final int[] ROWS = {SceneHelper.SETTING_RTP, SceneHelper.SETTING_VIRUS_DB,
            SceneHelper.SETTING_WIFI, SceneHelper.SETTING_SCAN, SceneHelper.SETTING_BATTERY};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_scene_setting);
        RecyclerView list = (RecyclerView) findViewById(R.id.scene_setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The setting constant doubles as the view type, so each row gets its own holder
                // kind.
                return ROWS[position];
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ViewHolderFactory.createViewHolder(NotificationSceneSettingActivity.this, parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Row count follows ROWS, so adding a setting only needs a new entry there.
                return ROWS.length;
            }
        });
    }
}
