/*
 * Loads one ad for an id and reports it to an AdLoadListener. startLoad stores the listener and id
 * and posts START_LOAD to a main-looper handler. handleMessage then runs the request on a new
 * thread, which posts LOAD_SUCCESS or LOAD_FAIL back with the response. loadStatus then clears
 * isLoading and calls the listener on the main thread.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.lorvaria.ssplib.addemo.ResponseBase;
import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.net.AdStrategyResponseParser;
import org.lorvaria.ssplib.net.SspPost;
import org.lorvaria.ssplib.util.Util;
import org.zeus.h;
import org.zeus.j;

public class SspLoader implements Handler.Callback {
    private static final String TAG = "SspLoader";
    private Context mContext;
    /**
     * Bound to the main looper with this object as its callback, so the request starts and the
     * listener is called on the main thread, while the request work itself runs on a separate
     * thread.
     */
    private Handler mHanlder = new Handler(Looper.getMainLooper(), this);
    private boolean isLoading;
    private static final int START_LOAD = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAIL = 3;
    private AdLoadListener mAdloadListener;
    private String mId;

    public SspLoader(Context context) {
        mContext = context;
    }

    /**
     * Runs on the main thread for both outcomes. isLoading is cleared first, so after the
     * not-initialized early return a later startLoad can still go ahead; in that case the listener
     * is not called.
     */
    private void loadStatus(boolean isSuccess, ResponseBase responseBase) {
        isLoading = false;
        SspSdk sdk = SspSdk.getInstance();
        if (sdk == null) {
            TotalLog.log(TAG, "not init");
            return;
        }
        if (isSuccess) {
            if (responseBase.getData() != null && responseBase.getData().getAdorders() != null
                    && responseBase.getData().getAdorders().getAdorder() != null
                    && !responseBase.getData().getAdorders().getAdorder().isEmpty()
                    && responseBase.getData().getAdorders().getAdorder().get(0).get(0) != null) {
                // Only the first order of the first group is delivered; any other orders are
                // dropped.
                mAdloadListener.loadSuccess(responseBase.getData().getAdorders().getAdorder().get(0).get(0));
                return;
            }
            mAdloadListener.loadFail("retrun obj null", -3);
        } else {
            if (responseBase == null) {
                mAdloadListener.loadFail("ParseFail", -1);
            } else {
                mAdloadListener.loadFail(responseBase.getMsg(), responseBase.getCode());
            }
        }
    }

    /**
     * http
     */
    private void requestMsg() {
        final SspPost sspPost = new SspPost(mContext, mId);

        new Thread(new Runnable() {
            @Override
            public void run() {
                j result = new h(mContext, sspPost, new AdStrategyResponseParser(mId), false).b();
                Message msg = Message.obtain();
                msg.obj = result.c;
                // Example: a response with code 0 but null data goes to LOAD_FAIL with the object
                // attached, so the listener gets loadFail(msg, 0). A null response gives
                // loadFail("ParseFail", -1).
                if (result.c != null && ((ResponseBase) result.c).getCode() == 0 && ((ResponseBase) result.c).getData() != null) {
                    msg.what = LOAD_SUCCESS;

                } else {
                    msg.what = LOAD_FAIL;
                }
                mHanlder.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case START_LOAD:
                requestMsg();
                break;
            case LOAD_SUCCESS:

                loadStatus(true, (ResponseBase) msg.obj);
                break;
            case LOAD_FAIL:

                loadStatus(false, (ResponseBase) msg.obj);
                break;


        }
        return false;
    }

    /**
     * Ignored while this instance is loading, so the listener and id of the pending request are
     * kept and the new ones are dropped.
     */
    public void startLoad(AdLoadListener mListener, String id) {
        if (isLoading) {
            return;
        }
        mId = id;
        mAdloadListener = mListener;
        Util.initLocation(mContext);
        mHanlder.sendEmptyMessage(START_LOAD);
        isLoading = true;
        TotalLog.log(TAG, "startLoading");
    }
}
