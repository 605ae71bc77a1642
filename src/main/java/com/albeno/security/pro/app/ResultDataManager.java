/*
 * Picks the single promotional card to show on a result page by rotating through numbered card
 * types. Outside the fallback path, each type is shown at most once until the lists are reset.
 * nextResultCard walks the page's configured order and skips types already shown (a comma list
 * kept in preferences) or missing from the pending list. For each remaining type it asks tryCard,
 * whose per-type checks and five-minute cooldown decide whether a card is built. The pending list
 * is filtered by filterSequence, saved back after each hit, and cleared when exhausted or when
 * resetSequenceIfDue finds the reset interval has passed. When no type qualifies, getFallbackCard
 * rotates through four safe types, and the chosen type's event name is then written into
 * ResultPageConstants for logging.
 */
package com.albeno.security.pro.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;
import com.albeno.global.utils.ScanCountUtils;
import com.albeno.global.utils.PackageUtils;
import com.albeno.global.utils.PrefsUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.util.PhoneAdapterUtils;

import taltetra.NetworkStatus;
import taltetra.EventTracker;
import taltetra.RecyclerItem;
import taltetra.AntivirusCardItem;
import taltetra.AppLockCardItem;
import taltetra.ChargingCardItem;
import taltetra.BoostCardItem;
import taltetra.CallAssistantCardItem;
import taltetra.CpuCoolerCardItem;
import taltetra.FacebookCleanCardItem;
import taltetra.MobvistaPagerItem;
import taltetra.NotificationCleanCardItem;
import taltetra.JunkCleanCardItem;
import taltetra.WhatsAppCleanCardItem;
import taltetra.BlockCallPrefs;
import taltetra.BlockPrefs2;
import taltetra.PermissionHelper;
import taltetra.JunkScanner;
import taltetra.CpuTempLevel;
import taltetra.CpuTempManager;
import taltetra.DensityUtils2;
import taltetra.ConfigReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ResultDataManager {

    /**
     * Gates every debug log in this class; while false the Log calls are skipped.
     */
    private boolean debugEnabled = false;
    private boolean resultRequested;
    /**
     * Set by getFallbackCard and consumed once by recordCardShow, which marks the show event with
     * flag "1" for the four safe types and then clears it.
     */
    private boolean forceCardShow;

    /**
     * Installation states refreshed by refreshInstalledApps on each filterSequence call; types 5
     * and 6 are dropped from the pending list when the matching app is absent.
     */
    private boolean whatsAppInstalled;
    private boolean facebookInstalled;
    private boolean appsChecked = true;

    /**
     * Order used to rebuild the pending list when the stored one is empty, and the default value
     * for every per-page config key.
     */
    private final String defaultSequence = "1,2,3,4,5,6,7,8,9,10,11";
    /**
     * Package name that, on page 306, selects both the config key in getConfiguredSequence and the
     * cooldown key written by recordCardUse; only "com.whatsapp" and "com.facebook.katana" are
     * matched.
     */
    private String specialType = "com.whatsapp";
    /**
     * Card types rotated by getFallbackCard; the position into this array is persisted, so
     * reordering it changes which card comes next.
     */
    private final int[] safeCardTypes = new int[]{1, 3, 8, 10};

    private ResultDataManager() {
        whatsAppInstalled = false;
        facebookInstalled = false;
    }

    public String getSpecialType() {
        return specialType;
    }

    /**
     * Returns the holder's instance, which the JVM's class initialization creates once, the first
     * time InstanceHolder is touched, even under concurrent first calls.
     */
    public static ResultDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null for a null context or a negative page id; otherwise it returns a card, because
     * the fallback rotation always yields one. Example: pending "1,2,3,4" and page 303 configured
     * as "3,4,1". Type 3 is cooling down because this page's use time was just recorded, and type
     * 4 has no cooldown and passes its check. So "4" is marked shown, pending is saved as "1,2,3",
     * and the call-assistant card is returned.
     */
    public RecyclerItem nextResultCard(Context context, int currentResultId) {

        if (context == null || currentResultId < 0) {
            return null;
        }
        resultRequested = true;

        // Must run before the loop: stamping this page's use time makes isInCooldown skip the card
        // type tied to the page just finished, for example type 3 on page 303.
        recordCardUse(context, currentResultId);

        // Runs before either list is read, so an elapsed reset period empties both the pending and
        // shown lists first.
        resetSequenceIfDue(context);

        String staticSequence = getConfiguredSequence(context,currentResultId);
        if(debugEnabled){
            Log.d("ResultDataManager","当前结果页面的云控顺序: "+staticSequence);
        }
        // Non-empty entries must be integer strings, since parseInt below throws on anything else.
        List<String> staticItems = Arrays.asList(staticSequence.split(","));


        String currentSequence = loadSequence(context);
        if(debugEnabled) {
            Log.d("ResultDataManager", "需要执行的序列: " + currentSequence);
        }
        List<String>currentSequenceList = Arrays.asList(currentSequence.split(","));

        // Copied into an ArrayList because the Arrays.asList view is fixed-size and remove on it
        // would throw.
        List<String>notUsedList = new ArrayList<String>();
        notUsedList.addAll(currentSequenceList);


        String[] shown = getShownCards(context);
        // Stays null when nothing has been shown yet, which turns off the shown check in the loop.
        List<String>shownList = null;
        if(shown != null){
            shownList = Arrays.asList(shown);
        }
        //遍历顺序然后换成数字展示卡片
        RecyclerItem resultCard = null;
        for (String s : staticItems) {
            // An empty configured order (a page with no config key) has no card types.
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            int cardType = Integer.parseInt(s);
            // A type already shown in this period is skipped even if it is still pending.
            if(shownList != null&& shownList.contains(s)){
                if(debugEnabled){
                    Log.d("ResultDataManager","已经显示过不显示了: "+s);
                }
                continue;
            }
            // Only types still in the filtered pending list are eligible, so types removed by
            // filterSequence or hit earlier are never tried.
            if(!notUsedList.contains(s)){
                if(debugEnabled){
                    Log.d("ResultDataManager","当前结果页云控没有 直接跳过: "+s);
                }
                continue;
            }

            // The first type that passes tryCard wins; later configured types stay pending for the
            // next call.
            RecyclerItem card = tryCard(context, cardType, currentResultId);
            //移除不用移除 然后再重新存一下就好了
            if (card != null) {
                // Removed only from the in-memory pending list, which is written back below.
                notUsedList.remove(s);
                // 存起来已经显示过了
                markCardShown(context,s);
                resultCard = card;
                break;
            }
        }

        // When no configured type qualified, the pending list stays as loadSequence stored it, and
        // the fallback card is not added to the shown list.
        if(resultCard == null){
            if(debugEnabled){
                Log.d("ResultDataManager","无法命中序列只能走保底序列: ");
            }
            resultCard = getFallbackCard(context, currentResultId);
        }else{
            // Rejoins the remaining pending types with commas in their existing order, e.g.
            // [1,2,3,4] minus "4" is saved as "1,2,3". When none remain, the stored list is
            // cleared so loadSequence rebuilds it from the filtered default on the next call.
            if(notUsedList.size()>0){
                String tag = "";
                //还没有使用的序列
                for (int i = 0; i < notUsedList.size(); i++) {
                    if(i == notUsedList.size()-1){
                        tag+= notUsedList.get(i);
                    }else{
                        tag+= notUsedList.get(i)+",";
                    }
                }
                if(debugEnabled){
                    Log.d("ResultDataManager","这是还没有有使用的序列: "+tag);
                }
                saveSequence(context, tag);
            }else{
                //全部命中
                clearSequence(context);
                if(debugEnabled){
                    Log.d("ResultDataManager","所有的序列都已经走完了下次需要重新过去序列了: ");
                }

            }
        }

        // Must precede logEvent, which reads the event name and flag that recordCardShow writes
        // into ResultPageConstants.
        recordCardShow(resultCard.getType());

        EventTracker.logEvent(ResultPageConstants.junkCardShowEvent, "BigCard", ResultPageConstants.junkResultPage, ResultPageConstants.cardShowFlag);

        return resultCard;
    }

    /**
     * Sets the event name for the shown type in the shared ResultPageConstants fields and resets
     * the flag to "0". It raises the flag to "1" only for types 1, 3, 8 and 10 when the card came
     * from the fallback. An unlisted type leaves the previous event name in place.
     */
    private void recordCardShow(int cardType) {
        ResultPageConstants.cardShowFlag = "0";
        switch (cardType) {
            case 1:
                if (forceCardShow) {
                    ResultPageConstants.cardShowFlag = "1";
                }
                ResultPageConstants.junkCardShowEvent = "AntiVirusCardShow";
                break;
            case 7:
                ResultPageConstants.junkCardShowEvent = "APPLockCardShow";
                break;
            case 4:
                ResultPageConstants.junkCardShowEvent = "CallerAssistantCardShow";
                break;
            case 8:
                if (forceCardShow) {
                    ResultPageConstants.cardShowFlag = "1";
                }
                ResultPageConstants.junkCardShowEvent = "CPUCoolerCardShow";
                break;
            case 9:
                ResultPageConstants.junkCardShowEvent = "ChargingAssistantCardShow";
                break;
            case 10:
                if (forceCardShow) {
                    ResultPageConstants.cardShowFlag = "1";
                }
                ResultPageConstants.junkCardShowEvent = "MemoryBoostCardShow";
                break;
            case 3:
                if (forceCardShow) {
                    ResultPageConstants.cardShowFlag = "1";
                }
                ResultPageConstants.junkCardShowEvent = "JunkFileCardShow";
                break;
            case 6:
                ResultPageConstants.junkCardShowEvent = "FacebookCleanCardShow";
                break;
            case 5:
                ResultPageConstants.junkCardShowEvent = "WhatAppCleanCardShow";
                break;
            case 2:
                ResultPageConstants.junkCardShowEvent = "NotifyCleanerCardShow";
                break;
            case 11:
                ResultPageConstants.junkCardShowEvent = "MessageSecurityCardShow";
                break;
            default:
                break;
        }
        // Cleared so that a later configured hit is not logged as a fallback show.
        forceCardShow = false;
    }

    /**
     * Refilters the stored pending list, since installed apps and settings may have changed since
     * it was saved. If nothing survives, the filtered default order is saved and returned, and
     * that can itself be an empty string.
     */
    private String loadSequence(Context context) {
        String result = PrefsUtils.getString(context.getApplicationContext(), "key_should_show_result_list_card", "");
        if (!TextUtils.isEmpty(result)) {
            result = filterSequence(context, result);
        }

        if (TextUtils.isEmpty(result)) {
            String filterDefaultSequence = filterSequence(context, defaultSequence);
            result = filterDefaultSequence;
            saveSequence(context, filterDefaultSequence);
        }
        return result;

    }

    private void clearSequence(Context context) {
        PrefsUtils.setString(context.getApplicationContext(), "key_should_show_result_list_card", "");
    }

    private void saveSequence(Context context, String sequence) {
        if (TextUtils.isEmpty(sequence)) {
            PrefsUtils.setString(context, "key_should_show_result_list_card", sequence);
        }
        PrefsUtils.setString(context, "key_should_show_result_list_card", sequence);
    }

    /**
     * Drops types whose feature is unavailable or already switched on, then rejoins the survivors
     * with commas in their original order. Example: "1,5,6,9" becomes "1" when neither messenger
     * app is installed and the charging helper is not needed.
     */
    private String filterSequence(Context context, String sequence) {
        if (debugEnabled) {
            Log.d("ResultDataManager", "过滤序列: " + sequence);
            Log.d("ResultDataManager", "应用锁的状态: "+ PrefsUtils.getBoolean(context.getApplicationContext(), "key_user_manual_close_applock", false));
        }

        // Refreshes the installed flags read by the type 5 and 6 checks below.
        refreshInstalledApps(context);
        String finalSequence = "";
        //用逗号分隔 去除不满足条件的项目 遍历
        List<String> items = Arrays.asList(sequence.split(","));
        // Copied so the iterator can remove entries, which the fixed-size Arrays.asList view does
        // not allow.
        List<String> filterItems = new ArrayList<String>();
        filterItems.addAll(items);
        Iterator<String> iterator = filterItems.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            int itemData = Integer.parseInt(next);

            if (itemData == 5) {
                  long whatAppCardLastShow = PrefsUtils.getLong(context.getApplicationContext(), "key_result_card_last_show_whatsapp", -1L);
                    if (!whatsAppInstalled) {
                        // The first time the app is found missing, its last-show time is set to 0
                        // rather than left at the unset value -1.
                        if(whatAppCardLastShow == -1){
                            PrefsUtils.setLong(context.getApplicationContext(), "key_result_card_last_show_whatsapp", 0L);
                        }
                        if(debugEnabled){
                            Log.d("ResultDataManager","删除whatapps:");
                        }
                        iterator.remove();
                        continue;
                    }
            }


            if (itemData == 6) {
                long facebookCardLastShowTime = PrefsUtils.getLong(context.getApplicationContext(), "key_result_card_last_show_facebook", -1L);
                if (!facebookInstalled) {
                    if(facebookCardLastShowTime == -1){
                        PrefsUtils.setLong(context.getApplicationContext(), "key_result_card_last_show_facebook", 0L);
                    }
                    if(debugEnabled){
                        Log.d("ResultDataManager","删除facebook: ");
                    }
                    iterator.remove();
                    continue;
                }

            }

            if(itemData == 9){
                // Removed when the config force switch is 1 or the user has stored any on/off
                // choice.
                if (!isChargingAssistantNeeded(context)) {
                    if (debugEnabled) {
                        Log.d("ResultDataManager", "删除充电助手: ");
                    }
                    iterator.remove();
                    continue;
                }
            }

            //判断一下应用锁是否开启关闭即可
            if(itemData == 7){
                boolean userManualCloseApplock = PrefsUtils.getBoolean(context.getApplicationContext(), "key_user_manual_close_applock", false);
                if (userManualCloseApplock) {
                    if(debugEnabled){
                        Log.d("ResultDataManager","删除应用锁: ");
                    }
                    iterator.remove();
                    continue;
                }
            }

            //通话助手
            if (itemData == 4) {
                // Removed when the call reminder is off while its setting is on.
                if (!BlockPrefs2.isBlockCallRemind(context)&&BlockPrefs2.isBlockCallRemindSetting(context)) {
                    if (debugEnabled) {
                        Log.d("ResultDataManager", "删除通话助手 ");
                    }
                    iterator.remove();
                    continue;
                }
            }
            if (itemData == 2) {
                // Removed when DensityUtils2.isEnabled(true) is false or the cleaner switch is
                // already on; there is no continue, but the type 11 check below cannot match the
                // same entry.
                if(!DensityUtils2.isEnabled(true)||com.lib.notification.NotificationUtils.isCleanerSwitchOn(context)){
                    if(debugEnabled){
                        Log.d("ResultDataManager","删除通知栏清理 ");
                    }
                    iterator.remove();
                }
            }

            if (itemData == 11) {
                if(!DensityUtils2.isEnabled(true)||com.lib.notification.NotificationUtils.isMessageSecuritySwitchOn(context)){
                    if(debugEnabled){
                        Log.d("ResultDataManager","删除消息安全 ");
                    }
                    iterator.remove();
                }
            }
        }

        // If every entry was removed, the result is an empty string.
        if (filterItems.size() > 0) {
            for (int i = 0; i < filterItems.size(); i++) {
                if(i == filterItems.size()-1){
                    finalSequence += filterItems.get(i);
                }else{
                    finalSequence += filterItems.get(i) + ",";
                }
            }
        }
        return finalSequence;
    }

    /**
     * Appends to the comma list of shown types without checking for duplicates; the main loop
     * skips shown types before tryCard, so none are added twice.
     */
    private void markCardShown(Context context, String cardId) {
        if (debugEnabled) {
            Log.d("ResultDataManager", "添加已经展示的卡片: " + cardId);
        }
        String resultShowCard = PrefsUtils.getString(context, "key_has_show_result_list_card", "");
        if (!TextUtils.isEmpty(resultShowCard)) {
            resultShowCard += "," + cardId;
        } else {
            resultShowCard = cardId;
        }
        PrefsUtils.setString(context, "key_has_show_result_list_card", resultShowCard);
    }

    private void clearShownCards(Context context) {
        PrefsUtils.setString(context, "key_has_show_result_list_card", "");
    }

    /**
     * Returns null, not an empty array, when nothing is stored.
     */
    private String[] getShownCards(Context context) {
        String shown = PrefsUtils.getString(context, "key_has_show_result_list_card", "");
        if (TextUtils.isEmpty(shown)) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "当前没有展示过序列: ");
            }
            return null;
        }
        if (debugEnabled) {
            Log.d("ResultDataManager", "已经展示过的序列: " + shown);
        }
        return shown.split(",");
    }

    /**
     * The first call ever only stamps the current time. Later calls clear both lists once the
     * configured gap has passed. The default gap is 24*60*60*1000 = 86,400,000 ms, and a negative
     * config value falls back to it. A gap of 0 resets on every call.
     */
    private void resetSequenceIfDue(Context context) {
        if (debugEnabled) {
            Log.d("ResultDataManager", "检查是否重置序列: ");
        }
        long lastResetTime = PrefsUtils.getLong(context.getApplicationContext(), "key_last_common_result_reset_time", -1L);
        if (lastResetTime == -1) {
            PrefsUtils.setLong(context.getApplicationContext(), "key_last_common_result_reset_time", System.currentTimeMillis());
            return;
        }
        long interval = ConfigReader.getLong(context, "common_result_priority.prop", "reset_time_gap", 24 * 60 * 60 * 1000L);
        if (interval < 0) {
            interval = 24 * 60 * 60 * 1000L;
        }

        long current = System.currentTimeMillis();
        if (current - lastResetTime >= interval) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "时间到了全部触发重置逻辑: ");
            }
            clearSequence(context);
            clearShownCards(context);
            // Restamped after clearing so the next period counts from now.
            PrefsUtils.setLong(context.getApplicationContext(), "key_last_common_result_reset_time", System.currentTimeMillis());

        }
    }


    /**
     * Rotates through safeCardTypes from the slot after the last one used, skipping the type that
     * matches this page: 10 for 301, 8 for 302, 3 for 303, 1 for 305, and none elsewhere. The
     * stored index is at most 3, so the loop covers at least four slots and, with only one type
     * skipped, always returns a card. Example: stored index 1 on page 301 gives i=2, type 8, and
     * index 2 is saved. Next time i=3 hits type 10 and is skipped, so i=4 wraps to type 1.
     */
    private RecyclerItem getFallbackCard(Context context, int currentResultId) {
        if (debugEnabled) {
            Log.d("ResultDataManager", "进入p11-p14序列:也就是保底的 ");
        }

        int safeItemData = -1;
        RecyclerItem resultCard = null;
        switch (currentResultId) {
            case 301: {
                safeItemData = 10;
                break;
            }
            case 302: {
                safeItemData = 8;
                break;
            }
            case 303: {
                safeItemData = 3;
                break;
            }
            case 305: {
                safeItemData = 1;
                break;
            }
        }

        // Read by recordCardShow to flag this show as coming from the fallback.
        forceCardShow = true;
        //前面是上一次展示的索引
        int lastSafeIndex = PrefsUtils.getInt(context.getApplicationContext(), "key_last_common_result_safe_index", -1);
        for (int i = lastSafeIndex + 1; i < safeCardTypes.length * 2; i++) {
            int position = i % safeCardTypes.length;
            if (safeCardTypes[position] == safeItemData) {
                continue;
            }
            resultCard = createCard(safeCardTypes[position]);

            PrefsUtils.setInt(context.getApplicationContext(), "key_last_common_result_safe_index", position);
            return resultCard;
        }
        return resultCard;
    }

    /**
     * Unknown types fall back to AntivirusCardItem. Types 1, 3, 8 and 10 build the same item classes as
     * tryCard.
     */
    private RecyclerItem createCard(int cardType) {
        switch (cardType) {
            case 1: {
                return new AntivirusCardItem();
            }
            case 3: {
                return new JunkCleanCardItem();

            }
            case 8: {
                return new CpuCoolerCardItem();
            }
            case 10: {
                return new BoostCardItem();
            }
        }
        return new AntivirusCardItem();
    }

    /**
     * Must be set before nextResultCard on page 306, since both the config key and the cooldown
     * key recorded there depend on it.
     */
    public void setSpecialType(String specialType) {
        if (debugEnabled) {
            Log.d("ResultDataManager", "setSpecialType: " + specialType);
        }
        this.specialType = specialType;
    }

    /**
     * Reads the page's configured type order, defaulting to defaultSequence. Pages 301 and 307
     * share a key, as do 308/316 and 310/311. Unlisted page ids, and page 306 with any other
     * specialType, get an empty string, so only the fallback can produce their card.
     */
    private String getConfiguredSequence(Context context,int resultId) {
        String sequence = "";
        switch (resultId) {
            case 301:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "booster_result_show", defaultSequence);
                break;
            case 302:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "cpu_result_show", defaultSequence);
                break;
            case 303:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "rubbish_result_show", defaultSequence);
                break;
            case 304:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "battery_saver_result_show", defaultSequence);

                break;
            case 305:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "antivirus_result_show", defaultSequence);

                break;
            case 306:
                if (specialType.equals("com.whatsapp")) {
                    sequence = ConfigReader.getString(context, "common_result_priority.prop", "whatsapp_result_show", defaultSequence);
                } else if (specialType.equals("com.facebook.katana")) {
                    sequence = ConfigReader.getString(context, "common_result_priority.prop", "facebook_result_show", defaultSequence);
                }
                break;
            case 307:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "booster_result_show", defaultSequence);
                break;
            case 308:
            case 316:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "notification_result_show", defaultSequence);
                break;
            case 310:
            case 311:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "wifi_result_show", defaultSequence);

                break;
            case 309:
                sequence = ConfigReader.getString(context, "common_result_priority.prop", "notification_security_result_show", defaultSequence);
                break;
            default:
                break;
        }
        return sequence;
    }

    /**
     * Both package lookups run on every filterSequence call and overwrite the cached flags.
     */
    private void refreshInstalledApps(Context context){
        whatsAppInstalled = PackageUtils.isInstalled(context, "com.whatsapp");
        facebookInstalled = PackageUtils.isInstalled(context, "com.facebook.katana");
        appsChecked = false;
    }
    /**
     * Returns null when the type is cooling down, its condition fails, or the type is not listed.
     * Type 10 has no condition, so it always yields a card once past the cooldown.
     */
    private RecyclerItem tryCard(Context context, int itemData, int resultId) {
        if(isInCooldown(context, itemData)) {
            if(debugEnabled){
                Log.d("ResultDataManager","5分钟之内用过: "+itemData);
            }
            return null;
        }
        switch (itemData) {
            case 3:{
                if (isJunkCleanNeeded(context)) {
                    return new JunkCleanCardItem();
                }
                break;
            }
            case 4: {
                if (isCallAssistantNeeded(context)) {
                    CallAssistantCardItem card = new CallAssistantCardItem();
                    card.title = context.getString(R.string.string_enable_now);
                    return card;
                }
                break;
            }

            case 8:{
                if (isMemoryBoostNeeded(context)) {
                    return new CpuCoolerCardItem();
                }

                break;
            }
            case 7: {
                if(isAppLockNeeded(context)) {
                    return new AppLockCardItem();
                }
                break;
            }
            case 10:{
                return new BoostCardItem();
            }
            case 11: {
                // Type 11 is suppressed only when notification access is granted, flag 2010 is not
                // set and message security is active; if any of these checks fails, the card is
                // returned.
                if (com.lib.notification.NotificationUtils.hasNotificationAccess(context) && !ScanCountUtils.hasFlag(context, 2010) && com.lib.notification.NotificationUtils.isMessageSecurityActive(context)) {
                    break;
                }
                return new MobvistaPagerItem();
            }

            case 2: {
                // Type 2 is suppressed only when access is granted and the cleaner is active.
                if (com.lib.notification.NotificationUtils.hasNotificationAccess(context) && com.lib.notification.NotificationUtils.isCleanerActive(context)) {
                    break;
                }
                return new NotificationCleanCardItem();
            }
            case 1:{
                //1.病毒库检测
                if (!isAntiVirusNeeded(context)) {
                    break;
                }
                return new AntivirusCardItem();
            }
            // isWhatsAppCleanNeeded and isFacebookCleanNeeded return false, so types 5 and 6 yield
            // no card here.
            case 5:{
                if (!isWhatsAppCleanNeeded(context, resultId)) {
                    break;
                }
                return new WhatsAppCleanCardItem();
            }
            case 6: {
                if (!isFacebookCleanNeeded(context, resultId)) {
                    break;
                }
                return new FacebookCleanCardItem();
            }
            case 9:{
                if(isChargingAssistantNeeded(context)){
                     ChargingCardItem card = new ChargingCardItem();
                     card.title = context.getString(R.string.start_str);
                    return card;
                }
                break;
            }
        }
        return null;
    }

    /**
     * False when the config force switch equals 1, or when the user's stored state is anything but
     * the -1 default; true only when neither holds.
     */
    private boolean isChargingAssistantNeeded(Context context) {
        //先看看云控有没有 然后再看看用户是否关闭了
        int chargingAssistant = ConfigReader.getInt(context.getApplicationContext(), "battery_ass_dialog_config.prop", "battery_ass_switch_force", 0);
        //无值默认
        int saveUserCloseOrOpenState = PrefsUtils.getInt(context.getApplicationContext(), "key_discharge_open", -1);
        if(chargingAssistant == 1){
            return false;
        }
        if(saveUserCloseOrOpenState != -1){
            return false;
        }
        return true;
    }

    /**
     * Statuses 1, 2 and 5 are promoted to 4 when the threat count is positive, and the card is
     * needed for final statuses 0, 3, 4 and 6. Example: status 2 with 3 threats becomes 4 and
     * returns true, while status 2 with no threats returns false.
     */
    private boolean isAntiVirusNeeded(Context context) {
        int antiVirusState = NetworkStatus.getStatus(context);
        if(debugEnabled){
            Log.d("ResultDataManager","当前杀毒状态 "+antiVirusState);
        }
        int virus = com.antivirus.ThreatCounter.getCount(context);
        switch (antiVirusState) {
            case 1:
            case 2:
            case 5:
                if (virus > 0) {
                    antiVirusState = 4;
                }
                break;
        }

        switch (antiVirusState){
            case 0:
            case 6:
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    /**
     * Falls back to 0.0f when reading the temperature throws, and needs the card only when
     * CpuTempLevel reports level 1.
     */
    private boolean isMemoryBoostNeeded(Context context) {
        float cpuTemp = 0.0f;
        try {
            cpuTemp = CpuTempManager.getCpuTempService(context).getCpuTemp();
        }catch (Exception e ){

        }
        return 1 == CpuTempLevel.getTempLevel(context, cpuTemp);
    }

    /**
     * On adapted phones, the card is skipped when the reminder is on and the adapter allow flag is
     * set. Otherwise it is skipped when the reminder is on and either call permissions are granted
     * or the shown flag is set. In both branches the card is then needed only while the reminder
     * setting is off.
     */
    private boolean isCallAssistantNeeded(Context context) {
        if (PhoneAdapterUtils.isAdapted()) {
            if (BlockPrefs2.isBlockCallRemind(context) && BlockCallPrefs.getBoolean(context, "key_is_phone_adapter_allow", false)) {
                return false;
            }
            return !BlockPrefs2.isBlockCallRemindSetting(context);
        } else {
            if (BlockPrefs2.isBlockCallRemind(context) && (PermissionHelper.hasCallPermissions(context) || BlockCallPrefs.getBoolean(context, "key_is_callass_remind_isshow",
                    false))) {
                return false;
            }
            return !BlockPrefs2.isBlockCallRemindSetting(context);
        }
    }

    /**
     * True when no scan time was ever recorded, when the configured gap has elapsed (default
     * 345,600,000 ms, four days), or when used storage reaches the configured fraction (default
     * 0.8). A failed scan, missing storage data or a zero total returns false.
     */
    private boolean isJunkCleanNeeded(Context context) {
        long lastCleanTime = com.selritec.cache.scanner.base.ScanPrefs.getLastScanTime(context, -1L);
        if (lastCleanTime == -1) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "垃圾清理从未清理过垃圾: ");
            }
            return true;
        }
        //2.距上次清理的间隔时间
        int gapTime = ConfigReader.getInt(context, "common_result_priority.prop", "rubbish_gap_day", 345600000);
        if (gapTime < 0) {
            gapTime = 345600000;
        }
        long current = System.currentTimeMillis();
        if (current - lastCleanTime >= gapTime) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "垃圾清理超过间隔时间: ");
            }
            return true;
        }
        JunkScanner.JunkResult junkResult = null;
        try {
            junkResult = JunkScanner.getScanResult(context);
        } catch (Exception e) {
        }

        if (junkResult == null) {
            return false;
        }

        if (junkResult.storage == null) {
            return false;
        }
        long totalSize = junkResult.storage.total;
        long userSpace = junkResult.storage.total - junkResult.storage.free;
        if (junkResult.storage.total == 0) {
            return false;
        }
        float minPercent = ConfigReader.getFloat(context, "common_result_priority.prop", "storage_used_percent", 0.8f);
        if (minPercent < 0) {
            minPercent = 0.8f;
        }
        // The float cast keeps the division fractional; e.g. a 64 GB total with 8 GB free gives
        // 56/64 = 0.875, which meets 0.8.
        float currentPercent = userSpace / (float) totalSize;
        if (currentPercent >= minPercent) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "垃圾清理超过存储空间的: " + minPercent);
            }
            return true;
        }

        return false;
    }

    /**
     * Stamps this page's last-use time. Page 306 appends specialType, e.g. "306com.whatsapp", so
     * the two messenger pages cool down separately.
     */
    private void recordCardUse(Context context, int item) {
        String cardId = item + "";
        if (item == 306) {
            cardId = item + specialType;
        }
        PrefsUtils.setLong(context.getApplicationContext(), "key_result_last_use_time_" + cardId, System.currentTimeMillis());
    }

    /**
     * Maps the card type to its page id with toResultId and reports a cooldown when that page was
     * used under five minutes (300,000 ms) ago. Types 4, 7 and 9 map to -1 and never cool down.
     * Types 5 and 6 read the page-306 key for their own package, matching the key recordCardUse
     * writes.
     */
    private boolean isInCooldown(Context context, int item) {
        int k = toResultId(item);
        if (k == -1) {
            return false;
        }
        String cardId = k + "";
        if (item == 5) {
            cardId = k + "com.whatsapp";
        } else if (item == 6) {
            cardId = k + "com.facebook.katana";
        }
        long accessTime = PrefsUtils.getLong(context.getApplicationContext(), "key_result_last_use_time_" + cardId, -1L);
        if (accessTime < 0) {
            return false;
        }
        long current = System.currentTimeMillis();
        if (current - accessTime < 1000 * 60 * 5) {
            if (debugEnabled) {
                Log.d("ResultDataManager", "5分钟冷却期: ");
            }
            return true;
        }
        return false;
    }


    /**
     * Needed while either the password is unset or the permission is not enabled.
     */
    private boolean isAppLockNeeded(Context context) {
        boolean hasSetPassword = AppLockPasswordInitActivity.isPasswordSet(context);
        boolean hasEnablePermission = AppLockEntryActivity.isPermissionEnabled(context);
        if (!hasSetPassword || !hasEnablePermission) {
            return true;
        }
        return false;
    }

    /**
     * Pairs card types with the same page ids used by getConfiguredSequence and getFallbackCard;
     * -1 means the type has no page.
     */
    private int toResultId(int item) {
        switch (item) {
            case 1:
                return 305;
            case 3:
                return 303;
            case 8:
                return 302;
            case 10:
                return 301;
            case 5:
                return 306;
            case 6:
                return 306;
            case 11:
                return 309;
            case 2:
                return 308;
            default:
                return -1;
        }
    }


    private boolean isWhatsAppCleanNeeded(Context context, int resultId) {
        return false;
    }

    private boolean isFacebookCleanNeeded(Context context, int resultId) {
        return false;
    }

    /**
     * Holder class whose static field is initialized only when getInstance first reads it.
     */
    private static class InstanceHolder {
        private static final ResultDataManager instance = new ResultDataManager();
    }


}
