package org.lorvaria.ssplib.splash.callback;

/**
 * States of the APK download an ad click starts.
 */
public interface DownloadListener {
    void onPending();

    void onPause();

    void onFailed();

    void onInstalled();

    void onFinish();
}
