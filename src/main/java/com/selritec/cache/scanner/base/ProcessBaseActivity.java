/*
 * Base activity that keeps each screen registered with CleanModuleApi from onCreate to onDestroy
 * and with KeepAliveRegistry, keyed by its hash code, only while started. Subclasses inherit this
 * bookkeeping and can end themselves through closeActivity.
 */
package com.selritec.cache.scanner.base;

import android.os.Bundle;
import android.os.Handler;

import com.android.commonlib.CommonBaseActivity;
import com.ultron.era.keepalive.KeepAliveRegistry;

import taltetra.CleanModuleApi;

public class ProcessBaseActivity extends CommonBaseActivity {
    private boolean finishWhenStopped = false;
    private Handler uiHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanModuleApi.getInstance().register(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same hashCode is passed in onStop, so each instance's register and unregister calls
        // pair up.
        KeepAliveRegistry.register(getApplicationContext(), Integer.valueOf(this.hashCode()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeepAliveRegistry.unregister(getApplicationContext(), this.hashCode());
        // The isFinishing check avoids a second finish call when the activity is already closing.
        if (finishWhenStopped && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanModuleApi.getInstance().unregister(this);
    }

    protected void closeActivity() {
        finish();
    }
}
