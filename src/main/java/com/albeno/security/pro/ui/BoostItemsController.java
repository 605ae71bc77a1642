/*
 * Builds the home screen's card list, one progress header followed by three clickable cards, and
 * hands it to a RecyclerListHelper on the main thread. refresh creates the list once, reuses it
 * afterwards, and posts message 103, whose handler calls setItems with the current list. Click and
 * progress events go to the listeners given in the constructor, which each card holds as its
 * callback. Static helpers turn child items into package names, and onAnimationFinished binds a
 * computed result into the first item whose view type is 40.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.albeno.security.pro.service.ValueScaler;
import com.apus.taskmanager.processclear.ProcessRunningInfo;

import taltetra.AppCleanResultItem;
import taltetra.BoostProgressCalculator;
import taltetra.CardType;
import taltetra.ChildItem;
import taltetra.ClickableItem;
import taltetra.HeaderItem;
import taltetra.ProgressItem;
import taltetra.RecyclerListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一键加速动画
 */

public class BoostItemsController implements View.OnClickListener {

    /**
     * Shared animation header state; initItems rescales its timing and stopAnimation sets its
     * dismissed flag to false, and both skip it while it is null.
     */
    public HeaderItem animationState;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据源列表
     */
    private List<CardType> items;

    /**
     * 进度条监听
     */
    private ProgressItem.ProgressListener headerListener;

    /**
     * 卡片回调
     */
    private ClickableItem.IntCallback cardListener;

    /**
     * 是否需要刷新
     */
    private boolean needsUpdate;

    /**
     * 延时器
     */
    private Handler handler;

    /**
     * List helper that receives the items; onAnimationFinished does nothing while it is null.
     */
    private RecyclerListHelper boostController;

    /**
     * The home card list: message 103 hands the built items to the list helper on the main
     * thread.
     */
    public BoostItemsController(Context context, RecyclerListHelper boostController,
                                ProgressItem.ProgressListener headerListener, ClickableItem.IntCallback cardListener) {
        this.context = context;
        this.boostController = boostController;
        this.headerListener = headerListener;
        this.cardListener = cardListener;
        // Bound to the main looper, so setItems always runs on the UI thread whichever thread
        // calls refresh.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 103) {
                    BoostItemsController.this.boostController.setItems(items);
                }
            }
        };
    }

    public void refresh() {
        this.initItems();
    }

    public void stopAnimation() {
        if (this.animationState != null) {
            this.animationState.dismissed = false;
        }
    }

    public void onStop() {
    }

    /**
     * Drops any pending 104 and 105 messages before queueing one 105, so repeated calls do not
     * stack up copies.
     */
    public void restartTimer() {
        if (this.handler != null) {
            this.handler.removeMessages(104);
            this.handler.removeMessages(105);

            this.handler.sendEmptyMessage(105);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化数据源
     */
    private void initItems() {

        if (this.animationState != null) {
            // firstTime is secondTime multiplied by ValueScaler.scale(context, 2) and truncated to
            // a long; it is recomputed on every refresh.
            this.animationState.firstTime = (long) (this.animationState.secondTime * ValueScaler.scale(this.context, 2));
        }

        // The list is built only once; later refreshes resend the same item objects, header first,
        // then cards 49, 50 and 57.
        if (this.items == null) {
            this.items = new ArrayList<>();
            this.items.add(this.createHeaderItem());
            this.items.add(this.createFirstCard());
            this.items.add(this.createSecondCard());
            this.items.add(this.createThirdCard());
        }

        this.handler.sendEmptyMessage(103);
    }

    /**
     * header
     */
    private CardType createHeaderItem() {
        ProgressItem headerItem = new ProgressItem();
        headerItem.callback = this.headerListener;
        return headerItem;
    }

    private CardType createFirstCard() {
        ClickableItem item = new ClickableItem(49);
        item.callback = this.cardListener;
        return item;
    }

    private CardType createSecondCard() {
        ClickableItem item = new ClickableItem(50);
        item.callback = this.cardListener;
        return item;
    }

    private CardType createThirdCard() {
        ClickableItem item = new ClickableItem(57);
        item.callback = this.cardListener;
        return item;
    }

    /**
     * Keeps only ProcessRunningInfo children, in list order. Null entries and other child types are
     * skipped.
     */
    private static List<String> extractNames(List<ChildItem> kids) {
        List<String> results = new ArrayList<>();

        if (kids != null) {
            for (ChildItem kid : kids) {
                if (kid == null) {
                    continue;
                }

                if (kid instanceof ProcessRunningInfo) {
                    results.add(((ProcessRunningInfo) kid).packageName);
                }
            }
        }

        return results;
    }

    /**
     * Returns at most limit package names in list order, skipping null names without counting
     * them; for example limit 2 over names a, null, b, c gives a and b. A null or empty list, or a
     * limit of zero or less, gives an empty list.
     */
    public static List<String> extractTopNames(List<ChildItem> kids, int limit) {
        if (kids == null || kids.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> all = extractNames(kids);
        List<String> results = new ArrayList<>();

        int i = 0;
        for (String kid : all) {
            if (i >= limit) {
                break;
            }
            if (null == kid) {
                continue;
            }

            results.add(kid);

            ++i;
        }

        return results;
    }


    public void onAnimationFinished() {

        if (null == this.boostController) {
            return;
        }

        if (this.items != null) {
            for (CardType item: this.items) {
                // Only the first item of view type 40 is handled; the method returns after it
                // whether or not a result was calculated.
                if (item.getViewType() == 40) {
                    AppCleanResultItem cardItem = (AppCleanResultItem) item;
                    BoostProgressCalculator.BoostProgressResult result = BoostProgressCalculator.calculate(cardItem.packageName);
                    if (null != result && null != cardItem) {
                        cardItem.bindResult(result);
                        // A result with no junk size but at least one process marks the list as
                        // needing an update before the helper refreshes.
                        if (cardItem.junkSize <= 0 && cardItem.processCount > 0) {
                            this.needsUpdate = true;
                        }
                        this.boostController.refresh();
                        return;
                    }
                    return;
                }
            }
        }

    }
}
