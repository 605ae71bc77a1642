/*
 * Bridges a request made from any context to the system permission dialog. PermissionUtils
 * registers the request and callback under a numeric id, then starts this screen with that id and
 * the missing names. The result looks the pair up by id, removes it and hands the outcome to
 * PermissionUtils.deliver. The pending map and id counter are static and guarded by the class
 * lock.
 */
package com.k.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A see-through screen that shows the system permission dialog for a request made from any
 * context, reports the result to the request's callback and closes.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_ID = "permission_request_id";
    static final String EXTRA_PERMISSIONS = "permission_request_names";
    private static final SparseArray<Object[]> PENDING = new SparseArray<>();
    /**
     * Starts at 1, so an intent without an id, read as 0, never finds a pending entry.
     */
    private static int nextId = 1;
    private int id;

    static synchronized int register(PermissionRequest request, PermissionCallback callback) {
        int id = nextId++;
        PENDING.put(id, new Object[]{request, callback});
        return id;
    }

    static synchronized Object[] unregister(int id) {
        Object[] entry = PENDING.get(id);
        PENDING.remove(id);
        return entry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        String[] names = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // When the screen is recreated, the dialog is already showing, so it is asked for only on
        // the first creation.
        if (savedInstanceState == null) {
            if (names == null || names.length == 0) {
                finish();
                return;
            }
            requestPermissions(names, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] entry = unregister(id);
        finish();
        if (entry == null) {
            return;
        }
        PermissionRequest request = (PermissionRequest) entry[0];
        List<String> denied = new ArrayList<>();
        List<String> neverAsk = new ArrayList<>();
        // The outcome is read from the current grant state of every permission in the request, not
        // from grantResults, so permissions already held count as granted. A refused one whose
        // rationale the system no longer suggests is reported as never to be asked again.
        for (String p : request.permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
                if (!shouldShowRequestPermissionRationale(p)) {
                    neverAsk.add(p);
                }
            }
        }
        PermissionUtils.deliver(request, denied, neverAsk, (PermissionCallback) entry[1]);
    }
}
