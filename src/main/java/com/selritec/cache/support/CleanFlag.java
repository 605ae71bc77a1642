/*
 * Exposes one static, process-wide boolean through FlagState; clearFlag resets it to false.
 */
package com.selritec.cache.support;

import com.android.commonlib.state.FlagState;

public class CleanFlag implements FlagState {

    public static boolean flag = false;

    @Override
    public boolean isFlagSet() {
        return flag;
    }

    @Override
    public void clearFlag() {
        flag= false;
    }
}
