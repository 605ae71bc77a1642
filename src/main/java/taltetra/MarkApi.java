/*
 * Uploads one user mark for a phone number and reports the outcome to a ResultCallback.
 * requestMark logs a ready event, sends a MarkRequest parsed by MarkParser, and logs a success or
 * failure event when the reply arrives.
 */
package taltetra;

import android.content.Context;

import com.torteren.block.db.entity.PhoneMark;

import org.zeus.g;
import org.zeus.h;
import org.zeus.j;

/**
 * mark api
 */

public class MarkApi {
    private Context context;
    private MarkParser parser;
    private Logger logger = new Logger("MarkApi");

    private ResultCallback<MarkResponse> callback;

    public void setCallback(ResultCallback<MarkResponse> callback) {
        this.callback = callback;
    }

    public MarkApi(Context context) {
        this.context = context;
        parser = new MarkParser(this.context);
    }

    public void requestMark(PhoneMark mark) {
        // A null mark returns at once, with no event, no request and no callback.
        if (mark == null)
            return;

        // 上报标记请求
        EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "MarkNetReady", null, "");

        MarkRequest request = new MarkRequest(context, "mark_num", mark);
        h<MarkResponse> task = new h<MarkResponse>(context, request, parser);
        task.a(new g<MarkResponse>() {

            @Override
            public void a(j result) {
                MarkResponse response = (MarkResponse) result.c;
                // Success needs result.b to be 200, result.a to be 0, a parsed response and error
                // code 1. Unlike the tag requests, the data type is not checked.
                if (result.b == 200 && result.a == 0 && response != null && response.errorCode() == 1) {

                    // On the reply path, the success and failure events are logged only when a
                    // callback is set. The exception path below logs its failure event either way.
                    if (callback != null) {
                        // mark成功
                        EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "MarkNetSuccess", null, "");

                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        // mark失败
                        EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "MarkNetFail", null, "");

                        callback.onFailure(new Exception());
                    }
                }
            }

            @Override
            public void a(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }

                // mark失败
                EventTracker.logEvent("CallBlockerMarkPopupAfterCall", "MarkNetFail", null, "");
            }
        });
    }
}
