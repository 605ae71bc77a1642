/*
 * Keeps phone marks in the local table and uploads them through MarkApi, retrying failed uploads
 * later. addMark counts every call in preferences, uploads if allowed, and stores the mark, while
 * saveMark is the plain insert-or-update. syncMarks takes the DAO's retry-pending marks and skips
 * those whose back-off interval has not yet passed. It sends one request per remaining mark and
 * calls the SyncCallback once the combined success and failure count reaches the number sent.
 * retryNums counts down by one on each failed retry.
 */
package taltetra;

import android.content.Context;
import android.text.TextUtils;

import com.torteren.block.BlockConstants;
import com.torteren.block.CallBlockManager;
import com.torteren.block.db.entity.PhoneMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码标记管理类.
 * 用于保存并上传标记号码.
 */
public class MarkSyncManager {
    private PhoneMarkDao markDao;
    private MarkApi uploader;

    public MarkSyncManager() {
        markDao = CallBlockManager.getDatabase().phoneMarkNumDao();
        uploader = new MarkApi(CallBlockManager.getAppContext());
    }

    public void saveMark(PhoneMark phoneMark) {
        if (phoneMark == null) return;
        PhoneMark source = markDao.findByNum(phoneMark.num);
        if (source == null) {
            markDao.insert(phoneMark);
        } else {
            markDao.update(phoneMark);
        }
    }

    public int addMark(final Context context, final PhoneMark phoneMark) {
        if (context != null) {
            // The counter is bumped before the null check, so a null mark is still counted; a null
            // context skips counting.
            int count = BlockCallPrefs.getInt(context, "key_all_mark_count", 0);
            count++;
            BlockCallPrefs.setInt(context, "key_all_mark_count", count);
        }
        if (phoneMark == null) return 0;
        // On upload failure the mark is stamped with the current time and its retry count is set
        // to 5 before saving, so syncMarks can retry it; success changes nothing.
        uploader.setCallback(new ResultCallback<MarkResponse>() {
            @Override
            public void onSuccess(MarkResponse response) {
            }

            @Override
            public void onFailure(Exception exception) {
                phoneMark.lastRetryTime = System.currentTimeMillis() / 1000L;
                phoneMark.retryNums = 5;
                saveMark(phoneMark);
            }
        });
        // The upload happens only when the preference allows it; the mark is stored locally either
        // way.
        if (BlockCallPrefs.getBoolean(context, "key_block_upload_mark", false)) {
            uploader.requestMark(phoneMark);
        }
        // Returns 1 for a new row and 2 when a mark with that number already existed.
        PhoneMark sourceMark = markDao.findByNum(phoneMark.num);
        if (sourceMark == null) {
            markDao.insert(phoneMark);
            return 1;
        } else {
            markDao.update(phoneMark);
            return 2;
        }
    }

    public List<PhoneMark> getAllMarks() {
        return markDao.getRetryPending();
    }

    public List<PhoneMark> getMarkList() {
        return markDao.getAll();
    }

    public PhoneMark findMark(String num) {
        if (TextUtils.isEmpty(num)) return null;
        return markDao.findByNum(num);
    }

    public void deleteMark(PhoneMark phoneMark) {
        markDao.delete(phoneMark);
    }

    public void syncMarks(final SyncCallback callback) {
        List<PhoneMark> allMarks = getAllMarks();
        if (allMarks == null) {
            if (callback != null) callback.onDone();
            return;
        }
        List<PhoneMark> pendingList = new ArrayList<>();
        long currentTime = System.currentTimeMillis() / 1000L;
        for (PhoneMark aMark : allMarks) {
            if (aMark == null) continue;
            // Counts above 5 are clamped to 5 and saved without an upload this round.
            if (aMark.retryNums > 5) {
                aMark.retryNums = 5;
                saveMark(aMark);
                continue;
            }
            // The back-off index grows as retries are used up: 5 left gives 0, 4 gives 1, and 3 or
            // fewer give 2. Example: with 3 retries left, the mark waits
            // REMIND_INTERVALS_SECONDS[2] seconds after lastRetryTime.
            int index = 5 - aMark.retryNums;
            if (index < 0) {
                index = 0;
            } else if (index > 2) {
                index = 2;
            }
            if (currentTime - aMark.lastRetryTime < BlockConstants.REMIND_INTERVALS_SECONDS[index]) continue;

            pendingList.add(aMark);
        }
        pendingCount = pendingList.size();
        doneCount = 0;
        // With nothing due, onDone is called at once.
        if (pendingCount <= 0) {
            if (callback != null) callback.onDone();
            return;
        }
        for (PhoneMark pendingMark : pendingList) {
            // Each mark gets its own uploader and callback, and MarkCallback carries the mark into
            // the anonymous class.
            final MarkApi uploader = new MarkApi(CallBlockManager.getAppContext());
            uploader.setCallback(new MarkCallback<MarkResponse>(pendingMark) {
                @Override
                public void onSuccess(MarkResponse response) {
                    // Success resets the retry count to 0.
                    mark.lastRetryTime = System.currentTimeMillis() / 1000L;
                    mark.retryNums = 0;
                    saveMark(mark);
                    doneCount++;
                    if (doneCount >= pendingCount && callback != null) {
                        callback.onDone();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    mark.lastRetryTime = System.currentTimeMillis() / 1000L;
                    // Each failure spends one retry and restarts the back-off clock from now.
                    mark.retryNums = mark.retryNums - 1;
                    saveMark(mark);
                    doneCount++;
                    if (doneCount >= pendingCount && callback != null) {
                        callback.onDone();
                    }
                }
            });
            uploader.requestMark(pendingMark);
        }

    }

    /**
     * Base class for callbacks that need the mark they were created for.
     */
    abstract class MarkCallback<T> implements ResultCallback<T> {
        protected PhoneMark mark;

        MarkCallback(PhoneMark mark) {
            this.mark = mark;
        }
    }

    /**
     * Progress counters of the current syncMarks run, shared by all its callbacks and reset at its
     * start.
     */
    int pendingCount = 0;
    int doneCount = 0;

    public interface SyncCallback {
        void onDone();
    }

}
