/*
 * Binds one switch row of the scene settings to the enabled flag that SceneHelper stores for its
 * setting type. The constructor picks the title and description for the type and sets the switch
 * from the stored flag. Each tap flips the stored flag and then sets the switch to the new value.
 */
package taltetra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.ui.SwitchButton;
import com.notification.scene.R;
import com.notification.scene.SceneHelper;

/**
 * A row of the scene settings: the switch of one kind of scene notification (its setting type,
 * SceneHelper.SETTING_*); a tap turns it over.
 */
public class SettingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;
    private final int type;
    private final SwitchButton switchButton;

    public SettingItemViewHolder(Context context, View itemView, int type) {
        super(itemView);
        // Keeps the application context, so the holder holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.type = type;
        TextView title = (TextView) itemView.findViewById(R.id.id_setting_item_checkbox_title);
        TextView desc = (TextView) itemView.findViewById(R.id.id_setting_item_checkbox_desc);
        switchButton = (SwitchButton) itemView.findViewById(R.id.id_setting_item_checkbox_SwitchButton);
        int[] texts = texts(type);
        // A type outside the five known settings keeps the layout's own texts but still gets a
        // working switch.
        if (texts != null) {
            title.setText(texts[0]);
            desc.setText(texts[1]);
        }
        switchButton.setChecked(SceneHelper.isSceneEnabled(this.context, type));
        itemView.setOnClickListener(this);
    }

    /**
     * Index 0 is the title resource and index 1 the description resource.
     */
    private static int[] texts(int type) {
        switch (type) {
            case SceneHelper.SETTING_RTP:
                return new int[]{R.string.string_scene_setting_rtp, R.string.string_scene_setting_rtp_desc};
            case SceneHelper.SETTING_VIRUS_DB:
                return new int[]{R.string.string_scene_setting_virus_db, R.string.string_scene_setting_virus_db_desc};
            case SceneHelper.SETTING_WIFI:
                return new int[]{R.string.string_scene_setting_wifi, R.string.string_scene_setting_wifi_desc};
            case SceneHelper.SETTING_SCAN:
                return new int[]{R.string.string_scene_setting_scan, R.string.string_scene_setting_scan_desc};
            case SceneHelper.SETTING_BATTERY:
                return new int[]{R.string.string_scene_setting_battery, R.string.string_scene_setting_battery_desc};
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The new value comes from the stored flag, not from the switch, so the store decides and
        // a switch out of step is corrected by the next tap.
        boolean enabled = !SceneHelper.isSceneEnabled(context, type);
        SceneHelper.setSceneEnabled(context, type, enabled);
        switchButton.setChecked(enabled, true);
    }
}
