/*
 * Scans one file path for malware and reports the outcome to a ScanCallback, with all the work
 * running on bolts background tasks. scanFile first tries decisions that need no engine query:
 * unusable input, a signature hash already known safe, or a hit from VirusEngine.scan. Any of
 * these is wrapped as an already finished task. Otherwise it starts a local-engine query (when
 * key_need_local is on) and a cloud query, each turned from callbacks into a Task through a
 * TaskCompletionSource. Task.whenAllResult gathers them, and the last continuation picks what to
 * pass to notifyResultWithSecond, which fills display labels, calls back and caches results that
 * need showing.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.LocalScanResult;
import com.albeno.av.lib.bean.VirusDescription;
import com.albeno.av.lib.db.abnormal.AbnormalRecordDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FileScanner {

    private Context context;

    public FileScanner(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; parsing, engine queries and the callback all run on background threads, not
     * on the caller's thread.
     */
    public void scanFile(final String path, final ScanCallback callback) {

        Task.callInBackground(new Callable<List<Task<AvInfo>>>() {
            @Override
            public List<Task<AvInfo>> call() throws Exception {
                List<Task<AvInfo>> taskList = new ArrayList<>();

                // onScanStart fires before the path is parsed, with null as its first argument, so
                // it is reported even for input that later proves unusable.
                if (callback != null) callback.onScanStart(null, path);

                AvInfo avInfo = new AvInfo();
                // A failure in valueOf is swallowed; the AvInfo keeps whatever was set, and the
                // emptiness check below decides whether to go on.
                try {
                    avInfo.valueOf(path);
                } catch (Exception e) {
                }

                // With neither a package name nor a file path there is nothing to scan, so the
                // bare AvInfo goes straight to the result stage as a one-element list.
                if (StringUtils.isEmpty(avInfo.packageName) && StringUtils.isEmpty(avInfo.filePath)) {
                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // A signature hash already known safe skips both engines and yields status 3.
                if ((!StringUtils.isEmpty(avInfo.signatureHash) && ScanResultCache.isSafeSignature(avInfo.signatureHash))) {
                    avInfo.status = 3;
                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // A non-null result from VirusEngine.scan is final: the local and cloud queries
                // below are not started.
                LocalScanResult localScanResult = VirusEngine.scan(context, avInfo);

                if (localScanResult != null) {
                    if (!StringUtils.isEmpty(localScanResult.virusName)) {
                        avInfo.virusName = localScanResult.virusName;

                        // actCodes is a comma-separated string; for example "a,b" becomes ["a",
                        // "b"], and an empty string leaves the list empty.
                        List<String> actCodeList = new ArrayList<>();
                        if (!StringUtils.isEmpty(localScanResult.actCodes)) {
                            String[] arr = StringUtils.split(localScanResult.actCodes, ",");
                            if (arr != null) {
                                for (String actCode : arr) {
                                    actCodeList.add(actCode);
                                }
                            }
                        }
                        avInfo.actCodes = actCodeList;
                        avInfo.actDesc = VirusInfoUtils.getActDesc(context, avInfo.actCodes, LocaleUtils.getLocale());
                        avInfo.dangerLevel = VirusInfoUtils.getDangerLevel(context, VirusInfoUtils.getVirusType(localScanResult.virusName));
                        // The engine's English and Chinese texts are added to the description
                        // built from the act codes, under the keys en and zh_cn.
                        VirusDescription virusDescription = VirusInfoUtils.getVirusDescription(context, actCodeList);
                        virusDescription.put("en", localScanResult.descEn);
                        virusDescription.put("zh_cn", localScanResult.descZhCn);
                        avInfo.virusDesc = virusDescription;
                        // Status 2 marks a named virus; a result without a virus name gets status
                        // 3 instead.
                        avInfo.status = 2;
                    } else {
                        avInfo.status = 3;
                    }

                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // key_need_local defaults to 1, so the local query runs unless the preference
                // turns it off; the engine is initialised before it.
                if (PrefsUtils.getInt(context, "key_need_local", 1) == 1) {
                    com.albeno.av.lib.helper.EngineLoader.init(context);
                    Task<AvInfo> localResultTask = queryLocalFile(path);
                    taskList.add(localResultTask);
                }

                // The cloud task is added last, so with the local query on the list holds two
                // pending tasks.
                Task<AvInfo> cloudResultTask = queryCloudFile(path);
                taskList.add(cloudResultTask);

                return taskList;
            }
        }).onSuccessTask(new Continuation<List<Task<AvInfo>>, Task<List<AvInfo>>>() {
            @Override
            public Task<List<AvInfo>> then(Task<List<Task<AvInfo>>> task) throws Exception {
                // Each task here was either created finished or ends through trySetResult, so the
                // cloud one ends within its timeout while the local one ends only when
                // AvScanManager calls back.
                return Task.whenAllResult(task.getResult());
            }
        }).continueWith(new Continuation<List<AvInfo>, Void>() {
            @Override
            public Void then(Task<List<AvInfo>> task) throws Exception {

                // If the earlier stage faulted or was cancelled, getResult gives null and the
                // callback receives a null result.
                List<AvInfo> resultList = task.getResult();
                if (resultList == null || resultList.size() <= 0 || resultList.get(0) == null) {
                    notifyResult(callback, null);
                    return null;
                }

                if (task.isCompleted()) {

                    // key_need_local is read again to know what to expect: two entries when both
                    // queries ran, one when a fast-path result returned early.
                    if (PrefsUtils.getInt(context, "key_need_local", 1) == 1) {
                        if (resultList.size() == 2) {

                            AvInfo localResult, cloudResult;

                            // the local engine's result always carries status -1
                            if (resultList.get(0).status == -1) {
                                localResult = resultList.get(0);
                                cloudResult = resultList.get(1);
                            } else {
                                localResult = resultList.get(1);
                                cloudResult = resultList.get(0);
                            }

                            // Example: cloud status 2 with key_cloud_first set to 1 reports the
                            // cloud result alone; cloud status -2 after a timeout falls through to
                            // the local result.
                            if (cloudResult.status > 0 && isCloudFirst()) {
                                notifyResult(callback, cloudResult);
                            } else {
                                // pickInfoToShow returns localResult itself or null, so the second
                                // argument is either the local result again or nothing.
                                AvInfo secondResult = pickInfoToShow(cloudResult, localResult);
                                notifyResultWithSecond(callback, localResult, secondResult);
                            }
                        } else if (resultList.size() == 1) {
                            AvInfo result = resultList.get(0);
                            notifyResult(callback, result);
                        }
                    } else {
                        AvInfo resultFromCloud = resultList.get(0);
                        notifyResult(callback, resultFromCloud);
                    }

                } else {
                    notifyResult(callback, null);
                }

                return null;
            }
        });
    }

    /**
     * Returns the second AvInfo only when the first has status 0, the second's needShow() is true
     * and AbnormalRecordDao has no record of it; otherwise null.
     */
    private AvInfo pickInfoToShow(AvInfo neededShowInfo, AvInfo unNecessaryInfo) {
        if (neededShowInfo.status == 0
                && unNecessaryInfo.needShow()
                && !new AbnormalRecordDao(context).contains(unNecessaryInfo)) {
            return unNecessaryInfo;
        }
        return null;
    }

    /**
     * The returned task completes only when onResult or onError is invoked, since no timeout is
     * set for the local engine.
     */
    private Task<AvInfo> queryLocalFile(final String path) {
        final TaskCompletionSource<AvInfo> taskSource = new TaskCompletionSource<>();

        final AvScanCallback callback = new AvScanCallback() {

            @Override
            public void onVirusFound(String virusName, String filePath) {
            }

            @Override
            public void onResult(AvInfo avInfo) {
                // Status -1 is how the result stage tells the local entry apart, so it overrides
                // whatever status the engine set.
                avInfo.status = -1;

                taskSource.trySetResult(avInfo);
            }

            @Override
            public void onError(Exception e) {
                // An engine error still completes the task, with an AvInfo carrying only the path,
                // so whenAllResult is not left waiting.
                AvInfo avInfo = new AvInfo();
                avInfo.filePath = path;
                avInfo.status = -1;

                taskSource.trySetResult(avInfo);
            }
        };

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AvScanManager.scanFile(path, callback);
                return null;
            }
        });

        return taskSource.getTask();
    }

    /**
     * The returned task completes with the first of three outcomes (cloud result, error, or the
     * ten-second cancellation); trySetResult ignores any that arrive later.
     */
    private Task<AvInfo> queryCloudFile(final String path) {
        final TaskCompletionSource<AvInfo> taskSource = new TaskCompletionSource<>();

        // the cloud query gives up with status -2 after 10 seconds
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        cancellationTokenSource.cancelAfter(10000);
        cancellationTokenSource.getToken().register(new Runnable() {
            @Override
            public void run() {
                AvInfo avInfo = new AvInfo();
                avInfo.filePath = path;
                avInfo.status = -2;

                taskSource.trySetResult(avInfo);
            }
        });

        final CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void onResult(List<AvInfo> resultList) {
                // Only the first entry of a non-empty list is used; a null or empty list is
                // treated like an error.
                if (resultList != null && resultList.size() > 0) {
                    AvInfo result = resultList.get(0);
                    taskSource.trySetResult(result);
                } else {
                    AvInfo avInfo = new AvInfo();
                    avInfo.filePath = path;
                    avInfo.status = -2;

                    taskSource.trySetResult(avInfo);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e) {
                AvInfo avInfo = new AvInfo();
                avInfo.filePath = path;
                avInfo.status = -2;

                taskSource.trySetResult(avInfo);
            }
        };

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                new CloudScanner().scanFile(context, path, cloudCallback);
                return null;
            }
        });

        return taskSource.getTask();
    }

    private void notifyResult(ScanCallback callback, AvInfo result) {
        notifyResultWithSecond(callback, result, null);
    }

    /**
     * Fills a missing sampleName from the installed application's label, then calls onScanResult
     * and adds result to ScanResultCache when its needShow() is true.
     */
    private void notifyResultWithSecond(ScanCallback callback, AvInfo result, AvInfo second) {
        if (callback == null) {
            return;
        }

        // Any exception during the label lookup is caught, so the callback below is still reached.
        try {
            PackageManager pm = context.getPackageManager();
            if (TextUtils.isEmpty(result.sampleName)) {
                result.sampleName = pm.getApplicationLabel(pm.getPackageInfo(result.packageName, 0).applicationInfo).toString();
            }
            if (TextUtils.isEmpty(second.sampleName)) {
                second.sampleName = pm.getApplicationLabel(pm.getPackageInfo(second.packageName, 0).applicationInfo).toString();
            }
        } catch (Exception e) {
        }

        if (result != null) {
            callback.onScanResult(result, second);
            if (result.needShow()) {
                ScanResultCache.add(result);
            }
        } else {
            callback.onScanResult(result, second);
        }
    }

    /**
     * Wraps a known AvInfo in a completed task so fast-path results pass through the same
     * whenAllResult stage as engine queries.
     */
    private Task<AvInfo> toTask(AvInfo avInfo) {
        TaskCompletionSource<AvInfo> tempTaskSource = new TaskCompletionSource<>();
        tempTaskSource.trySetResult(avInfo);
        return tempTaskSource.getTask();
    }

    /**
     * Reads key_cloud_first through AppContextHolder's context rather than the context field.
     */
    private boolean isCloudFirst() {
        return PrefsUtils.readInt(AppContextHolder.getContext(), "key_cloud_first") == 1;
    }

}
