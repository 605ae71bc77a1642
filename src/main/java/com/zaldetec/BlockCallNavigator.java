/*
 * Receives the call-blocker callbacks and turns each into navigation: every override except
 * onResume and onRefresh passes its Context and arguments straight to one static launcher, and
 * those two only write debug logs. No state carries between calls, and every method uses the
 * Context it is given rather than the one stored by the constructor. PhoneRemindActivity.finish
 * calls onStop on whatever callback BlockCallbackRegistry holds; when this class is registered,
 * that call opens PhoneRemindDialogActivity.
 */
package com.zaldetec;

import android.content.Context;
import android.util.Log;

import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.ui.ActivityNavigator;
import com.torteren.block.BlockCallbackRegistry.BlockCallback;
import com.torteren.block.BlockConstants;

import taltetra.AdLimitHelper;
import taltetra.ConfigReader;

public class BlockCallNavigator implements BlockCallback {


    private Context context;
    /**
     * Fixed for the life of the class; when it is false, onResume and onRefresh do nothing.
     */
    private static final boolean debugEnabled = BlockConstants.debugEnabled;

    public BlockCallNavigator(Context context) {
        this.context=context;
    }

    @Override
    public void onStart(Context context) {

        ActivityNavigator.restartFromStack(context,-1);
    }

    @Override
    public void onCallLogged(Context context, String number, String callerName, long duration, long timestamp, int callDirection) {


        PhoneCallShowActivity.launchWithDetails(context,number,callerName,duration,timestamp,callDirection);
    }

    @Override
    public void onStop(Context context) {
        PhoneRemindDialogActivity.launch(context);
    }

    @Override
    public void onNumberBlocked(Context context, String number) {
        PhoneRemindActivity.launch(context,number);
    }

    @Override
    public void onStatusChanged(Context context, int status) {
        CallAssPermissionActivity.launch(context,status);
    }

    @Override
    public void onPause(Context context) {
        PhoneCallShowActivity.launch(context, "");
    }

    @Override
    public void onResume(Context context) {

        if(debugEnabled){
            // Logs the block ad limit and the call_block_finish_possibility value read from
            // call_block_ads_config.prop, with 0 given as the default.
            Log.i("call_show_ad_load_tag", "BlockAdLimit:" + AdLimitHelper.getBlockAdLimit(context));
            Log.i("call_show_ad_load_tag", "PATH_CALL_BLOCK_AD_PROP" + ConfigReader.getFloat(context, "call_block_ads_config.prop",
                    "call_block_finish_possibility", 0F));
        }

    }

    @Override
    public void onRefresh(Context context) {
       if(debugEnabled){
           Log.i("call_show_ad_load_tag", "removeAds");
       }
    }

    @Override
    public void onNumberMarked(Context context, String number, String sessionId) {
        // The number becomes the big title, and sessionId fills the small-title slot, which
        // PhoneMarkSuccessActivity inserts into has_mark_num.
        PhoneMarkSuccessActivity.launch(context,number,sessionId);
    }

    @Override
    public void onConfigChanged(Context context) {
        FeedbackActivity.launch(context);
    }
}
