/*
 * Maps integer drawer item types to a layout, a ViewHolder class, a title and an icon for the
 * drawer RecyclerView. createViewHolder first inflates a view through inflateItemView, then picks
 * the holder class by the same type number. getItemTitle and getItemIcon are used by
 * HomeDrawItemView.bindItem to fill a single entry. The same type numbers appear in all four
 * switches, so a new type must be added to each one it needs. Unknown types yield null views, null
 * holders, empty titles and the default icon.
 */
package com.albeno.security.pro.ui.drawer;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeno.security.pro.R;

import taltetra.AppLockCpuDrawerHolder;
import taltetra.AppLockDrawerHolder;
import taltetra.CallBlockerItem;
import taltetra.CleanerDrawerHolder;
import taltetra.CpuCoolerDrawerHolder;
import taltetra.CpuCoolerItem;
import taltetra.DesktopShortcutDrawerHolder;
import taltetra.DrawerTripleHolder;
import taltetra.EmptyDrawerHolder;
import taltetra.FacebookCleanerDrawerHolder;
import taltetra.FeedbackDrawerHolder;
import taltetra.FollowUsDrawerHolder;
import taltetra.ForumDrawerHolder;
import taltetra.FullScanDrawerHolder;
import taltetra.LikeUsDrawerHolder;
import taltetra.MessageSecurityItem;
import taltetra.NotificationCleanerItem;
import taltetra.RateDrawerHolder;
import taltetra.RiskReminderItem;
import taltetra.RubbishCleanItem;
import taltetra.SafeBrowserItem;
import taltetra.SecurityLevelItem;
import taltetra.SecurityMessageDrawerHolder;
import taltetra.SettingsItem;
import taltetra.ShareItem;
import taltetra.UpdateDrawerHolder;
import taltetra.VirusDbUpdateItem;
import taltetra.WhatsAppCleanItem;
import taltetra.WifiSecurityItem;

import java.util.Locale;

/**
 * HeaderDrawerItemFactory
 */

public class DrawerItemFactory {

    /**
     * Uses 0 as the "no layout" marker, so any type not listed below (e.g. 31 or negative) returns
     * null instead of a view.
     */
    private static View inflateItemView(Context context, ViewGroup parent, int type) {

        int viewLayout = 0;
        switch (type) {
            case 0:
                viewLayout = R.layout.layout_drawer_item_line;
                break;
            case 28:
                viewLayout = R.layout.layout_drawer_item_gap;
                break;
            case 19:
                viewLayout = R.layout.layout_drawer_item_security_level;
                break;
            case 1:
                viewLayout = R.layout.layout_drawer_item_cpu;
                break;

            // Types 20 to 23 share the double-icon layout, each with its own holder class in
            // createViewHolder.
            case 20:
            case 21:
            case 22:
            case 23:
                viewLayout = R.layout.layout_drawer_double_icon;
                break;
            case 26:
                viewLayout = R.layout.layout_drawer_triple_icon;
                break;

            // 单个 item
            case 2:
            // Types 2 to 18, 24, 25, 27, 29 and 30 share the plain single-entry layout; type 12 is
            // inflated here even though createViewHolder returns null for it.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 24:
            case 25:
            case 27:
            case 29:
            case 30:
                viewLayout = R.layout.layout_drawer_item;
                break;
        }
        if (viewLayout != 0) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself; parent
            // only supplies layout parameters.
            return LayoutInflater.from(context).inflate(viewLayout, parent, false);
        }
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(Activity activity,
                                                           ViewGroup parent, int type) {

        // Inflation happens before the holder is chosen, and every type that gets a holder below
        // also has a layout above, so no holder here receives a null view.
        View itemView = inflateItemView(activity, parent, type);
        switch (type) {
            case 0:
            // The line and gap types share EmptyDrawerHolder, the only holder built without the
            // activity.
            case 28:
                return new EmptyDrawerHolder(itemView);
            case 1:
                return new CpuCoolerDrawerHolder(activity, itemView);
            case 4:
                return new FullScanDrawerHolder(activity, itemView);
            case 5:
                return new SettingsItem(activity, itemView);
            case 6:
                return new UpdateDrawerHolder(activity, itemView);
            case 11:
                return new AppLockDrawerHolder(activity, itemView);
            case 7:
                return new RateDrawerHolder(activity, itemView);
            case 8:
                return new ShareItem(activity, itemView);
            case 9:
                return new LikeUsDrawerHolder(activity, itemView);
            case 13:
                return new FollowUsDrawerHolder(activity, itemView);
            case 14:
                return new ForumDrawerHolder(activity, itemView);
            case 10:
                return new SafeBrowserItem(activity, itemView);
            case 15:
                return new FeedbackDrawerHolder(activity, itemView);
            case 16:
                return new DesktopShortcutDrawerHolder(activity, itemView);
            case 17:
                return new NotificationCleanerItem(activity, itemView);
            case 18:
                return new MessageSecurityItem(activity, itemView);
            case 19:
                return new SecurityLevelItem(activity, itemView);
            case 20:
                return new SecurityMessageDrawerHolder(activity, itemView);
            case 25:
                return new CallBlockerItem(activity,itemView);
            case 21:
                return new CpuCoolerItem(activity, itemView);
            case 22:
                return new CleanerDrawerHolder(activity, itemView);
            case 23:
                return new AppLockCpuDrawerHolder(activity, itemView);
            case 30:
                return new WifiSecurityItem(activity,itemView);
            case 24:
                return new VirusDbUpdateItem(activity, itemView);
            case 3:
                return new FacebookCleanerDrawerHolder(activity, itemView);
            case 2:
                return new WhatsAppCleanItem(activity,itemView);
            case 26:return new DrawerTripleHolder(activity, itemView);



            case 27:
                return new RiskReminderItem(activity, itemView);
            case 29:
                return new RubbishCleanItem(activity, itemView);
            case 12:
                // Type 12 returns null just like an unmatched type.
                return null;
        }
        return null;
    }

    public static String getItemTitle(Context context, int type) {
        // A null context and any type without a case below both give an empty string, so callers
        // always get a non-null title.
        if (context == null) {
            return "";
        }
        switch (type) {
            // cpu cooler
            case 1:
                return context.getString(R.string.cpu_cooler);
            case 4:
                return context.getString(R.string.string_av_full_scan);
            // app lock
            case 11:
                return context.getString(R.string.applock_app_name);
            // browser
            case 10:
                return context.getString(R.string.solrirel_browser);
            // notification center
            case 17:
                return context.getString(R.string.string_notification_clean);
            // notification message
            case 18:
                return context.getString(R.string.string_message_security);
            // call blocker
            case 25:
                // Joins the two resource strings around a %s placeholder and then fills it with "
                // & "; e.g. "Caller" and "Block" give "Caller & Block". Any % in either resource
                // would also be read as a format sequence.
                return String.format(Locale.US,context.getString(R.string.caller_assistant) + "%s" + context.getString(R.string.block),
                        " & ");
            // whatsapp
            case 2:
                return getWhatsAppTitle(context);
            // facebook
            case 3:
                return getFacebookTitle(context);
            // wifi security
            case 30:
                return context.getString(R.string.string_wifi_security);

            case 29:
                return context.getString(R.string.string_advanced_junk_clean);
        }
        return "";
    }

    private static String getWhatsAppTitle(Context context) {
        // The same format resource serves WhatsApp and Facebook, filled with a different app name;
        // Locale.US keeps formatting the same across device locales.
        String nameWa = context.getString(R.string.app_clean_wa);
        return String.format(Locale.US, nameWa, "WhatsApp");
    }

    private static String getFacebookTitle(Context context) {
        String nameWa = context.getString(R.string.app_clean_wa);
        return String.format(Locale.US, nameWa, "Facebook");
    }

    public static int getItemIcon(int type) {
        // The app-lock icon is also the fallback, so types with no case here (e.g. 5 or 26) get
        // it.
        int iconResId = R.drawable.icon_applock_lock_draw;
        switch (type) {
            // app lock
            case 11:
                iconResId = R.drawable.icon_applock_lock_draw;
                break;
            // browser
            case 10:
                iconResId = R.drawable.ic_safebrowser;
                break;
            // notification center
            case 17:
                iconResId = R.drawable.ic_notification_cleaner;
                break;
            // notification message
            case 18:
                iconResId = R.drawable.ic_notification_security;
                break;
            // call blocker
            case 25:
                iconResId = R.drawable.ic_callblocker;
                break;
            // whatsapp
            case 2:
                iconResId = R.drawable.ic_whatsapp;
                break;
            case 3:
                iconResId = R.drawable.ic_facebook;
                break;
            case 30:
                iconResId = R.drawable.ic_menu_wifi_security;
                break;
            case 1:
                iconResId = R.drawable.ic_cpu_cooler;
                break;

            case 4:
                iconResId = R.drawable.ic_fullscan;
                break;

            case 29:
                iconResId = R.drawable.ic_powerful_clean;
                break;
        }
        return iconResId;
    }
}
