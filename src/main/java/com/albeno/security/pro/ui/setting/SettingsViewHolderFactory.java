/*
 * Maps each settings view type to a new view holder. Every type gets a freshly inflated layout and
 * a holder that is also given the activity. Group headers and the temperature row have their own
 * layouts. Most rows share the arrow layout, and the charging-assistant and url-protector rows
 * share the checkbox layout. The constants below are the only types that get a real row.
 */
package com.albeno.security.pro.ui.setting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apus.security.R;

import taltetra.AboutItem;
import taltetra.AvSettingsItem;
import taltetra.CallBlockHolder;
import taltetra.ChargingAssistantItem;
import taltetra.CustomerServiceItem;
import taltetra.DashboardItem;
import taltetra.DesktopShortcutHolder;
import taltetra.GroupHeaderHolder;
import taltetra.IgnoreListItem;
import taltetra.NotifySettingHolder;
import taltetra.PrivacyPolicyItem;
import taltetra.SmartChargeHolder;
import taltetra.TemperatureUnitViewHolder;
import taltetra.UrlProtectorHolder;
import taltetra.UserAgreementHolder;

/**
 * The settings list's rows by view type: section headers (type 0, TitleItem), arrow rows that
 * open a screen (TitledTypedItem), switch rows (SettingItem) and the temperature-unit row
 * (type 5, SpaceItem). An unknown type gets an empty row.
 */
public class SettingsViewHolderFactory {
    /**
     * View-type ids passed to create. Each needs a case there, or its row comes out as an empty
     * view.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ABOUT = 1;
    public static final int TYPE_CUSTOMER_SERVICE = 2;
    public static final int TYPE_IGNORE_LIST = 3;
    public static final int TYPE_PRIVACY_POLICY = 4;
    public static final int TYPE_TEMPERATURE = 5;
    public static final int TYPE_CHARGING_ASSISTANT = 6;
    public static final int TYPE_DESKTOP_SHORTCUT = 7;
    public static final int TYPE_DASHBOARD = 8;
    public static final int TYPE_URL_PROTECTOR = 9;
    public static final int TYPE_USER_AGREEMENT = 10;
    public static final int TYPE_NOTIFY_SETTING = 11;
    public static final int TYPE_AV_SETTINGS = 12;
    public static final int TYPE_SMART_CHARGE = 13;
    public static final int TYPE_CALL_BLOCK = 14;

    public static RecyclerView.ViewHolder create(Activity activity, ViewGroup parent, int type) {
        // Inflating from the activity gives the rows the activity's theme.
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (type) {
            case TYPE_GROUP:
                // Inflating with the parent but with attachToRoot false gives the row the parent's
                // layout params and leaves attaching it to RecyclerView.
                return new GroupHeaderHolder(inflater.inflate(R.layout.layout_setting_item_group, parent, false));
            case TYPE_TEMPERATURE:
                return new TemperatureUnitViewHolder(activity,
                        inflater.inflate(R.layout.layout_setting_item_temperature, parent, false));
            case TYPE_ABOUT:
                // Each call to arrow inflates a new view, so no two holders share one.
                return new AboutItem(activity, arrow(inflater, parent));
            case TYPE_CUSTOMER_SERVICE:
                return new CustomerServiceItem(activity, arrow(inflater, parent));
            case TYPE_IGNORE_LIST:
                return new IgnoreListItem(activity, arrow(inflater, parent));
            case TYPE_PRIVACY_POLICY:
                return new PrivacyPolicyItem(activity, arrow(inflater, parent));
            case TYPE_DESKTOP_SHORTCUT:
                return new DesktopShortcutHolder(activity, arrow(inflater, parent));
            case TYPE_DASHBOARD:
                return new DashboardItem(activity, arrow(inflater, parent));
            case TYPE_USER_AGREEMENT:
                return new UserAgreementHolder(activity, arrow(inflater, parent));
            case TYPE_NOTIFY_SETTING:
                return new NotifySettingHolder(activity, arrow(inflater, parent));
            case TYPE_AV_SETTINGS:
                return new AvSettingsItem(activity, arrow(inflater, parent));
            case TYPE_SMART_CHARGE:
                return new SmartChargeHolder(activity, arrow(inflater, parent));
            case TYPE_CALL_BLOCK:
                return new CallBlockHolder(activity, arrow(inflater, parent));
            case TYPE_CHARGING_ASSISTANT:
                // Only these two types get the checkbox layout rather than the arrow layout.
                return new ChargingAssistantItem(activity, checkbox(inflater, parent));
            case TYPE_URL_PROTECTOR:
                return new UrlProtectorHolder(activity, checkbox(inflater, parent));
            default:
                // An unknown type gets an empty view instead of an exception, so a stray type
                // shows as a blank row. The anonymous subclass is needed because
                // RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new View(activity)) {
                };
        }
    }

    /**
     * Shared by every arrow-style row. The parent is passed only for its layout params.
     */
    private static View arrow(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_setting_item_arrow, parent, false);
    }

    private static View checkbox(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_setting_item_checkbox, parent, false);
    }
}
