/*
 * Filters service intents: accept returns true only when the intent names a component whose class
 * name matches CoreService or MainService. Intents that are null or have no component are rejected
 * first. Before matching, CoreState is asked whether the core is blocked or not enabled for the
 * stored context. An exception from those checks is rethrown wrapped in a RuntimeException.
 */
package com.albeno.security.pro.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fantasy.core.CoreState;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.service.MainService;

import taltetra.ServiceInterceptor;

public class ComponentInterceptor implements ServiceInterceptor.Filter {

    private Context context = null;
    /**
     * Once set it is never cleared, so every later call returns false before CoreState is asked
     * again.
     */
    private boolean disabled = false;

    public ComponentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(Intent intent) {
        if (null == intent) {
            return false;
        }

        if (null == intent.getComponent()) {
            return false;
        }

        if (disabled) {
            return false;
        }
        // once the core check fails, stop intercepting for good
        try {
            if (CoreState.isBlocked() || !CoreState.isEnabled(context)) {
                disabled = true;
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        ComponentName cn = intent.getComponent();
        for (int i = 0; i < PROTECTED_SERVICES.length; i++) {
            // Matches the canonical class name against the component's class name, compared
            // exactly, for example the full package path ending in CoreService.
            if (PROTECTED_SERVICES[i].getCanonicalName().equals(cn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The accepted service classes; adding a class here makes accept return true for intents aimed
     * at it.
     */
    private static final Class[] PROTECTED_SERVICES = new Class[]{
        CoreService.class,
        MainService.class,
    };

}
