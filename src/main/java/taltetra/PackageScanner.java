/*
 * Scans an installed package, given by name, for malware and delivers the verdict to a
 * ScanCallback from background tasks. scanPackage builds an AvInfo from the package's PackageInfo
 * and label, then stops early when there is nothing to scan, when the current or previous
 * signature hash is known safe, or when VirusEngine.scan answers. Otherwise it starts a
 * local-engine query (if key_need_local is on) and a cloud query with a ten-second limit, each
 * turned into a Task through a TaskCompletionSource. Task.whenAllResult gathers the results, and
 * the final continuation chooses which AvInfo, plus an optional second one, reaches
 * notifyResultWithSecond, which fills labels, calls back and caches results that need showing.
 */
package taltetra;

import android.content.Context;
import android.content.pm.PackageInfo;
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
import com.albeno.av.lib.helper.EngineLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PackageScanner {

    private Context context;

    public PackageScanner(Context context) {
        this.context = context;
    }

    /**
     * Returns immediately; unlike the file scan, no onScanStart is sent before work begins.
     */
    public void scanPackage(final String packageName, final ScanCallback callback) {

        Task.callInBackground(new Callable<List<Task<AvInfo>>>() {
            @Override
            public List<Task<AvInfo>> call() throws Exception {
                List<Task<AvInfo>> taskList = new ArrayList<>();

                AvInfo avInfo = new AvInfo();
                try {
                    // If the package cannot be loaded or labelled the exception is swallowed,
                    // leaving the AvInfo partly or wholly empty for the check below.
                    PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(AppContextHolder.getContext(), packageName);
                    avInfo.valueOf(packageInfo);
                    PackageManager pm = AppContextHolder.getContext().getPackageManager();
                    avInfo.sampleName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                } catch (Exception e) {
                }

                // An AvInfo with neither package name nor file path goes straight to the result
                // stage as a single finished task.
                if (StringUtils.isEmpty(avInfo.packageName) && StringUtils.isEmpty(avInfo.filePath)) {
                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // Either the current signature hash or preSignatureHash matching a known-safe
                // entry is enough to return status 3 without running any engine.
                if ((!StringUtils.isEmpty(avInfo.signatureHash) && ScanResultCache.isSafeSignature(avInfo.signatureHash))
                        || (!StringUtils.isEmpty(avInfo.preSignatureHash) && ScanResultCache.isSafeSignature(avInfo.preSignatureHash))) {
                    avInfo.status = 3;
                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // A non-null result here ends the scan; the local and cloud queries below are
                // skipped.
                LocalScanResult localScanResult = VirusEngine.scan(context, avInfo);

                if (localScanResult != null) {
                    if (!StringUtils.isEmpty(localScanResult.virusName)) {
                        avInfo.virusName = localScanResult.virusName;

                        // The comma-separated act codes become a list, for example "x,y" gives
                        // ["x", "y"]; an empty string yields an empty list.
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
                        VirusDescription virusDescription = VirusInfoUtils.getVirusDescription(context, actCodeList);
                        // The engine's English and Chinese descriptions are stored under en and
                        // zh_cn next to the entries derived from the act codes.
                        virusDescription.put("en", localScanResult.descEn);
                        virusDescription.put("zh_cn", localScanResult.descZhCn);
                        avInfo.virusDesc = virusDescription;
                        // Status 2 marks a named virus; a result with no virus name gets status 3.
                        avInfo.status = 2;
                    } else {
                        avInfo.status = 3;
                    }

                    taskList.add(toTask(avInfo));
                    return taskList;
                }

                // With key_need_local at its default of 1 the engine is initialised and the local
                // query is started before the cloud one.
                if (PrefsUtils.getInt(context, "key_need_local", 1) == 1) {
                    EngineLoader.init(context);

                    Task<AvInfo> localResultTask = queryPackageInfo(packageName);
                    taskList.add(localResultTask);
                }

                // The cloud query always runs on this path and is placed after the local task.
                Task<AvInfo> cloudResultTask = queryCloud(packageName);
                taskList.add(cloudResultTask);

                return taskList;
            }
        }).onSuccessTask(new Continuation<List<Task<AvInfo>>, Task<List<AvInfo>>>() {
            @Override
            public Task<List<AvInfo>> then(Task<List<Task<AvInfo>>> task) throws Exception {
                // Waits until every task has completed; the cloud task is bounded by its timeout,
                // while the local one waits for AvScanManager to call back.
                return Task.whenAllResult(task.getResult());
            }
        }).continueWith(new Continuation<List<AvInfo>, Void>() {
            @Override
            public Void then(Task<List<AvInfo>> task) throws Exception {

                // A faulted or cancelled earlier stage leaves getResult null, which is reported to
                // the callback as a null result.
                List<AvInfo> resultList = task.getResult();
                if (resultList == null || resultList.size() <= 0 || resultList.get(0) == null) {
                    notifyResult(callback, null);
                    return null;
                }

                if (task.isCompleted()) {

                    // The preference is re-read to interpret the list: two entries mean both
                    // queries ran, one means a fast-path result.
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

                            // Example: with key_cloud_first set to 1, a cloud status of 2 or 3 is
                            // reported alone; a cloud status of -2 or 0 falls through to the local
                            // result.
                            if (cloudResult.status > 0 && isCloudFirst()) {
                                notifyResult(callback, cloudResult);
                            } else {
                                // secondResult is either localResult itself or null, so the
                                // callback gets the local result, possibly repeated as its second
                                // argument.
                                AvInfo secondResult = pickInfoToShow(cloudResult, localResult);
                                notifyResultWithSecond(callback, localResult, secondResult);
                            }
                        } else if (resultList.size() == 1) {
                            AvInfo result = resultList.get(0);
                            notifyResult(callback, result);
                        }
                    } else {
                        // With the local query off, the single entry is either the cloud result or
                        // a fast-path result.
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
     * Gives back the second argument only if the first has status 0, the second's needShow() is
     * true and AbnormalRecordDao holds no matching record; otherwise null.
     */
    private AvInfo pickInfoToShow(AvInfo neededShowInfo, AvInfo unNecessaryInfo) {
        if (neededShowInfo.status == 0
                && unNecessaryInfo.needShow()
                && !new AbnormalRecordDao(context).contains(unNecessaryInfo)) {
            return unNecessaryInfo;
        }
        return null;
    }

    private void notifyResult(ScanCallback callback, AvInfo result) {
        notifyResultWithSecond(callback, result, null);
    }

    /**
     * Fills an empty sampleName from PackageManager's application label, then calls onScanResult;
     * only a non-null result whose needShow() is true is added to ScanResultCache.
     */
    private void notifyResultWithSecond(ScanCallback callback, AvInfo result, AvInfo second) {
        if (callback == null) {
            return;
        }

        // Exceptions from the label lookup are caught, so the callback is still invoked
        // afterwards.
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
     * The returned task completes only when AvScanManager invokes onResult or onError, because no
     * timeout is applied to the local query.
     */
    private Task<AvInfo> queryPackageInfo(final String packageName) {
        final TaskCompletionSource<AvInfo> taskSource = new TaskCompletionSource<>();

        final AvScanCallback callback = new AvScanCallback() {

            @Override
            public void onVirusFound(String virusName, String filePath) {
            }

            @Override
            public void onResult(AvInfo avInfo) {
                // Status -1 lets the result stage identify the local entry regardless of list
                // order, so it replaces the engine's own status.
                avInfo.status = -1;

                taskSource.trySetResult(avInfo);
            }

            @Override
            public void onError(Exception e) {
                // On an engine error the task still completes, with an AvInfo holding only the
                // package name, so whenAllResult can finish.
                AvInfo avInfo = new AvInfo();
                avInfo.packageName = packageName;
                avInfo.status = -1;

                taskSource.trySetResult(avInfo);
            }
        };

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AvScanManager.scanPackage(packageName, callback);
                return null;
            }
        });

        return taskSource.getTask();
    }

    /**
     * Gives a completed task for an AvInfo known up front, letting early exits use the same
     * whenAllResult path as the queries.
     */
    private Task<AvInfo> toTask(AvInfo avInfo) {
        TaskCompletionSource<AvInfo> taskSource = new TaskCompletionSource<>();
        taskSource.trySetResult(avInfo);
        return taskSource.getTask();
    }

    /**
     * Races the cloud scan against a ten-second cancellation; the first outcome to call
     * trySetResult fixes the task's value and later ones are ignored.
     */
    private Task<AvInfo> queryCloud(final String packageName) {
        final TaskCompletionSource<AvInfo> taskSource = new TaskCompletionSource<>();

        // the cloud query gives up with status -2 after 10 seconds
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        cancellationTokenSource.cancelAfter(10000);
        cancellationTokenSource.getToken().register(new Runnable() {
            @Override
            public void run() {
                AvInfo avInfo = new AvInfo();
                avInfo.packageName = packageName;
                avInfo.status = -2;

                taskSource.trySetResult(avInfo);
            }
        });

        final CloudCallback cloudCallback = new CloudCallback() {
            @Override
            public void onResult(List<AvInfo> resultList) {
                // Only the first entry of a non-empty list is kept; a null or empty list yields
                // status -2, the same as an error.
                if (resultList != null && resultList.size() > 0) {
                    AvInfo result = resultList.get(0);
                    taskSource.trySetResult(result);
                } else {
                    AvInfo avInfo = new AvInfo();
                    avInfo.packageName = packageName;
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
                avInfo.packageName = packageName;
                avInfo.status = -2;

                taskSource.trySetResult(avInfo);
            }
        };

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                new CloudScanner().scanPackage(context, packageName, cloudCallback);
                return null;
            }
        });

        return taskSource.getTask();
    }

    /**
     * Uses the application context from AppContextHolder, not the field, to read key_cloud_first.
     */
    private boolean isCloudFirst() {
        return PrefsUtils.readInt(AppContextHolder.getContext(), "key_cloud_first") == 1;
    }

}
