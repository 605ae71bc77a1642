/*
 * Front end for file scans. init stores the context and name provider in shared registries, and
 * scanAsync reads that context back through ContextHolder.get. Each scan runs as a task on
 * TaskExecutor: it builds a ScanItem for the path and scans it with a new ScanEngine. It then
 * gives the item to a ScanResultHandler shared by all scans and copies the item's fields into a
 * ScanResult for the callback.
 */
package com.albeno.security;

import android.content.Context;

import taltetra.ContextHolder;
import taltetra.NameProviderRegistry;
import taltetra.ScanEngine;
import taltetra.ScanItem;
import taltetra.ScanResultHandler;
import taltetra.TaskExecutor;

public class SecurityScanner {
    /**
     * Static, so one handler instance receives the item of every scan.
     */
    private static ScanResultHandler engine = new ScanResultHandler();

    public static void init(Context context, NameProvider nameProvider) {
        ContextHolder.init(context);
        NameProviderRegistry.register(nameProvider);
    }

    public static void scanAsync(final String path, final ScanCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null callback makes the task return before any scanning work is done.
                if (null == callback) {
                    return;
                }

                ScanItem target = new ScanItem();
                target.setTarget(path);

                ScanEngine securityEngine = new ScanEngine();
                try {
                    // The returned item replaces the input, so every field copied below comes from
                    // what scan returned.
                    target = securityEngine.scan(ContextHolder.get(), target);

                    ScanItem result = target;
                    engine.handle(result);

                    ScanResult scanResult = new ScanResult();
                    scanResult.setName(result.name);
                    scanResult.setPath(result.path);
                    scanResult.setVersion(result.version);
                    scanResult.setVendor(result.vendor);
                    scanResult.setDescription(result.description);
                    scanResult.setLevel(result.level);
                    scanResult.setReferences(result.references);
                    scanResult.setTags(result.tags);
                    scanResult.setEngine(result.engine);

                    callback.onScanResult(scanResult);
                } catch (Exception e) {
                    callback.onScanError(e);
                }
            }
        });
    }
}
