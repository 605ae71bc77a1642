package com.albeno.plus.process;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ultron.era.keepalive.KeepAliveRegistry;

import taltetra.CleanModuleApi;

/**
 * The AppCompat form of {@link ProcessBaseActivity}: registers with CleanModuleApi from onCreate
 * to onDestroy, and with KeepAliveRegistry while the page is started.
 */
public class ProcessBaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CleanModuleApi.getInstance().register(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KeepAliveRegistry.register(getApplicationContext(), Integer.valueOf(this.hashCode()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeepAliveRegistry.unregister(getApplicationContext(), this.hashCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanModuleApi.getInstance().unregister(this);
    }
}
