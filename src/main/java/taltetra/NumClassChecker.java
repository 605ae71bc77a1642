/*
 * Runs two background jobs on bolts Task: submitReport hands its callback to a new
 * MarkSyncManager's syncMarks, and fetchNumClass requests default tags through DefaultTagApi only
 * as often as three stored preferences allow. Those preferences hold the last check time in
 * seconds, the count of failed attempts and whether the last check succeeded, and the success and
 * failure callbacks update them. callback.onDone is called either after a skipped check or from
 * one of the two result callbacks.
 */
package taltetra;

import android.content.Context;

import com.torteren.block.db.entity.DefaultTag;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

public class NumClassChecker {

    // retry back-off in seconds, indexed by the number of failed checks
    public static final long[] RETRY_INTERVALS = new long[] {
            30 * 60, 1 * 60 * 60, 2 * 60 * 60, 4 * 60 * 60, 8 * 60 * 60
    };

    public static void submitReport(final MarkSyncManager.SyncCallback callback){
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MarkSyncManager msm = new MarkSyncManager();
                msm.syncMarks(callback);
                return null;
            }
        });
    }

    public static void fetchNumClass(final Context context, final Callback callback){
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int retryNums = BlockCallPrefs.getInt(context, "key_num_class_last_check_retry_nums", 0);
                long lastCheckTime = BlockCallPrefs.getLong(context, "key_num_class_last_check_time", 0L);
                long currTime = System.currentTimeMillis()/1000;
                long diffSecond = currTime - lastCheckTime;
                int lastSuccess = BlockCallPrefs.getInt(context, "key_num_class_last_check_success", 0);

                boolean check = true;
                // A check always runs once a full day has passed; within a day it is skipped after
                // a success, after five failures, or until the back-off for the current failure
                // count has elapsed. Example: with two failures and 3000 s since the last attempt,
                // 3000 < RETRY_INTERVALS[2] = 7200, so no request is made.
                if(diffSecond < 86400L){
                    // Testing retryNums >= 5 before the array index keeps
                    // RETRY_INTERVALS[retryNums] inside its five entries, since || stops at the
                    // first true test.
                    if(lastSuccess == 1 || retryNums >= 5 || diffSecond < RETRY_INTERVALS[retryNums]){
                        check = false;
                    }
                }

                if(check){
                    // The time is stored before the request is made, so a request still in flight
                    // already counts as the last attempt.
                    BlockCallPrefs.setLong(context, "key_num_class_last_check_time", System.currentTimeMillis()/1000);
                    DefaultTagApi dta = new DefaultTagApi(context);
                    dta.setCallback(new ResultCallback<List<DefaultTag>>() {
                        @Override
                        public void onSuccess(List<DefaultTag> data) {
                            BlockCallPrefs.setInt(context, "key_num_class_last_check_retry_nums", 0);
                            BlockCallPrefs.setInt(context, "key_num_class_last_check_success", 1);
                            if(callback != null){
                                callback.onDone();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            BlockCallPrefs.setInt(context, "key_num_class_last_check_success", 0);
                            // retryNums is the value read before the request, so the stored count
                            // grows by one for each failed request.
                            BlockCallPrefs.setInt(context, "key_num_class_last_check_retry_nums", retryNums + 1);
                            if(callback != null){
                                callback.onDone();
                            }
                        }
                    });
                    dta.requestDefaultTags();
                }else{
                    if(callback != null){
                        callback.onDone();
                    }
                }
                return null;
            }
        });
    }

    public interface Callback{
        void onDone();
    }
}
