/*
 * Receives a scan outcome from SecurityScanner.scanAsync, called from the executor task rather
 * than the caller's thread.
 */
package com.albeno.security;

public interface ScanCallback {
    void onScanResult(ScanResult result);
    void onScanError(Throwable e);
}
