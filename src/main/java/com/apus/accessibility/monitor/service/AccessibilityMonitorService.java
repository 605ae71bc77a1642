package com.apus.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashMap;
import java.util.Map;

import taltetra.DeviceStateHelper;
import taltetra.UrlProtectorConfig;
import taltetra.UrlProtectorProcessor;

/**
 * The app's accessibility service. Once the user turns it on it tells the settings
 * (BROADCAST_ACCESSIBILITY_ENABLED), and it hands each browser's events to the URL protector.
 */
public class AccessibilityMonitorService extends AccessibilityService {
    private UrlProtectorProcessor urlProtector;
    /** Package name to whether it is a browser, as first seen. */
    private final Map<String, Boolean> browsers = new HashMap<String, Boolean>();

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        urlProtector = UrlProtectorProcessor.getInstance(getApplicationContext(), new UrlProtectorConfig());
        sendBroadcast(new Intent("BROADCAST_ACCESSIBILITY_ENABLED").setPackage(getPackageName()));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        Boolean browser = browsers.get(pkg);
        if (browser == null) {
            browser = DeviceStateHelper.getBrowser(pkg) != null;
            browsers.put(pkg, browser);
        }
        if (!browser) {
            return;
        }
        if (urlProtector == null) {
            urlProtector = UrlProtectorProcessor.getInstance(getApplicationContext(), new UrlProtectorConfig());
        }
        urlProtector.onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
    }
}
