/*
 * Process-wide singleton that holds the application context, the WebView user-agent string and a
 * connectivity receiver, all set up once by init. getInstance never creates the object and returns
 * null until init has run with a non-null context; SspLoader and Adorder's click handler check for
 * that null. When the network becomes available, the receiver passes stored unuploaded URLs to
 * TriggerReport for another upload. startLoad builds a new SspLoader for each call.
 */
package org.lorvaria.ssplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.List;

import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.net.TriggerReport;
import org.lorvaria.ssplib.util.SpUtil;
import org.lorvaria.ssplib.util.Util;

public class SspSdk {
    private static final String TAG = "SspSdk";
    /**
     * Volatile, so the double-checked locking in init hands other threads a fully constructed
     * instance.
     */
    private static volatile SspSdk mInstance;
    private Context mContext;
    private String au;

    private SspSdk(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // that was passed in.
        mContext = context.getApplicationContext();
        initAu();
        initBroadCast();
        initLocatioin();
    }

    /**
     * return ins
     */
    public static SspSdk getInstance() {
        if (mInstance == null) {
            TotalLog.log(TAG, "not init");
            return null;
        }
        return mInstance;

    }

    /**
     * init ins
     */


    public static void init(Context context) {
        // A null context leaves the instance unset, so a later call can still initialize it. Once
        // the instance is set, further calls are ignored, along with their contexts.
        if (mInstance == null) {
            synchronized (SspSdk.class) {
                if (mInstance == null) {
                    if (context != null) {
                        mInstance = new SspSdk(context);
                    }
                }
            }
        }

    }

    private void initAu() {
        WebView webView = new WebView(mContext);


        au = webView.getSettings().getUserAgentString();

    }

    private void initBroadCast() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        ConnetReceiver connetReceiver = new ConnetReceiver();
        mContext.registerReceiver(connetReceiver, intentFilter);


    }

    private void initLocatioin() {
        Util.initLocation(mContext);

    }

    public String getAu() {
        return au;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * intake ad
     */
    public void startLoad(AdLoadListener listener, String id) {
        // Because each call gets a fresh loader, that loader's isLoading guard never blocks
        // parallel requests made through this method.
        new SspLoader(mContext).startLoad(listener, id);
    }


    class ConnetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    List<String> list = SpUtil.getUnUploadUrl(context);
                    // An empty or missing list means there is nothing to resend.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    TriggerReport.getInstance(context).upDateList(list).startUploading();


                }
            }

        }
    }
}
