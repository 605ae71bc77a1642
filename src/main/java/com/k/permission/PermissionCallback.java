package com.k.permission;

/**
 * Receives a request's results. Callers override the hooks they need:
 * per permission, granted ones reach onPermissionResult(name, true), onPermissionResult(item),
 * onGranted(name) and onPermissionGranted(name); denied ones reach onPermissionResult(name,
 * false), onPermissionResult(item), onDenied(name, neverAskAgain), onPermissionDenied(name),
 * onDenied(item), and, for a forced request the system no longer asks for, onRequestSettings.
 * At the end: onGranted() when all are granted, onResult(granted names), then onComplete(),
 * onFinish() and onRequestFinished(). A request that cannot run reaches onError and
 * onPermissionError, then the end hooks.
 */
public abstract class PermissionCallback {
    public void onPermissionResult(String permission, boolean granted) {
    }

    public void onPermissionResult(PermissionItem item) {
    }

    public void onGranted(String permission) {
    }

    public void onPermissionGranted(String permission) {
    }

    public void onDenied(String permission, boolean neverAskAgain) {
    }

    public void onPermissionDenied(String permission) {
    }

    public void onDenied(PermissionItem item) {
    }

    public void onRequestSettings(PermissionRequest permission) {
    }

    /** The same moment as onRequestSettings, with the item. */
    public void onSetting(PermissionItem item) {
    }

    public void onGroupResult(String group, boolean isLast) {
    }

    public void onGranted() {
    }

    public void onResult(String[] granted) {
    }

    public void onError(PermissionError error) {
    }

    public void onPermissionError(String message) {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }

    public void onRequestFinished() {
    }
}
