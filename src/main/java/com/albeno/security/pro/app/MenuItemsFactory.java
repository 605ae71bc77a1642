/*
 * Builds the flat item list for a data and privacy menu, in display order. A title comes first.
 * Four option rows (ids 6 to 9) follow, each followed by its GdprUtils items and a divider. Then
 * come two action rows (ids 10 and 11), each followed by a divider, and a final more row. That is
 * 14 fixed rows plus whatever the four helpers return. All option rows share userPlanListener and
 * both action rows share webDataListener, so handlers tell rows apart by id or tag. A new list is
 * built on each call.
 */
package com.albeno.security.pro.app;

import android.content.Context;

import com.android.commonlib.recycler.ListItem;
import com.albeno.security.pro.R;

import taltetra.ActionItem;
import taltetra.DividerItem;
import taltetra.GdprUtils;
import taltetra.MoreItem;
import taltetra.OptionItem;
import taltetra.TitleItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemsFactory {
    public static List<ListItem> buildMenuItems(Context context, MoreItem.Listener moreListener,
                                                OptionItem.Listener userPlanListener, ActionItem.Listener webDataListener) {
        List<ListItem> menuItems = new ArrayList<>();

        TitleItem title1 = new TitleItem();
        title1.title = context.getResources().getString(R.string.string_dashboard_title);
        menuItems.add(title1);

        OptionItem myPlan = new OptionItem();
        // The id and tag are all that distinguish this row from the other option rows that share
        // userPlanListener; listener code depends on these values.
        myPlan.id = 6;
        myPlan.title = context.getResources().getString(R.string.string_user_plan);
        myPlan.listener = userPlanListener;
        myPlan.tag = "UserPlan";
        menuItems.add(myPlan);

        // List order is display order, so the helper's items sit directly under the row they
        // belong to, ahead of the divider.
        menuItems.addAll(GdprUtils.getUserPlanItems(context, false));

        DividerItem seperator1 = new DividerItem();
        menuItems.add(seperator1);

        OptionItem fb = new OptionItem();
        fb.id = 7;
        fb.title = context.getResources().getString(R.string.string_crash_feedback);
        fb.listener = userPlanListener;
        fb.tag = "CrashFeedback";
        menuItems.add(fb);

        menuItems.addAll(GdprUtils.getCrashFeedbackItems(context, false));

        DividerItem seperator2 = new DividerItem();
        menuItems.add(seperator2);

        OptionItem ad = new OptionItem();
        ad.id = 8;
        ad.title = context.getResources().getString(R.string.string_personalized_ad);
        ad.listener = userPlanListener;
        ad.tag = "PersonalizedAd";
        menuItems.add(ad);

        menuItems.addAll(GdprUtils.getPersonalizedAdItems(context, false));

        DividerItem seperator3 = new DividerItem();
        menuItems.add(seperator3);

        OptionItem pct = new OptionItem();
        pct.id = 9;
        pct.title = context.getResources().getString(R.string.string_personalized_content);
        pct.listener = userPlanListener;
        pct.tag = "PersonalizedContent";
        menuItems.add(pct);

        menuItems.addAll(GdprUtils.getPersonalizedContentItems(context, false));

        DividerItem seperator4 = new DividerItem();
        menuItems.add(seperator4);

        // Action rows report to webDataListener, unlike the option rows above.
        ActionItem clearWeb = new ActionItem();
        clearWeb.id = 10;
        clearWeb.title = context.getResources().getString(R.string.string_clear_web_data);
        clearWeb.tag = "ClearWebData";
        clearWeb.listener = webDataListener;
        menuItems.add(clearWeb);

        DividerItem seperator5 = new DividerItem();
        menuItems.add(seperator5);

        ActionItem privacy = new ActionItem();
        privacy.id = 11;
        privacy.title = context.getResources().getString(R.string.string_personal_info_and_privacy);
        privacy.tag = "PersonalInfo";
        privacy.listener = webDataListener;
        menuItems.add(privacy);

        DividerItem seperator6 = new DividerItem();
        menuItems.add(seperator6);

        // The more row gets no id or tag and reports to its own listener.
        MoreItem more = new MoreItem();
        more.title = context.getResources().getString(R.string.string_manage_more_data);
        more.listener = moreListener;
        menuItems.add(more);

        return menuItems;
    }
}
