/*
 * Asks a server for the power classification of packages. Each name is encoded and sent as a
 * check_power request through RequestExecutor with a PfBufferDecoder, and the FlatBuffer reply is
 * turned into name and type pairs. The callback, which may be null, gets onSuccess with that list,
 * or onError on a transport failure or an unexpected reply.
 */
package taltetra;

import android.content.Context;
import android.util.Log;

import com.albeno.global.utils.StringCodec;

import org.zeus.RequestExecutor;
import org.zeus.Response;
import org.zeus.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class PowerApiClient {

    private PfBufferDecoder requestClient;

    private Context context;

    public PowerApiClient(Context context) {
        this.context = context;
        requestClient = new PfBufferDecoder(context);
    }

    public void queryPowerList(List<String> pkgList, final Callback callback) {


        List<String> list = new ArrayList<String>();
        for (String pkg : pkgList) {
            // Names are encoded before sending, while the names in the reply are read back as they
            // are, with no decoding.
            list.add(StringCodec.encode(pkg));
        }
        AppVerifyRequest request =
                new AppVerifyRequest(context, "check_power", list);
        RequestExecutor<PowerResult> builder =
                new RequestExecutor<>(context, request, requestClient);
        builder.execute(new ResponseCallback<PowerResult>() {
            @Override
            public void onResponse(Response<PowerResult> entity) {
                PowerResult rsp = entity.body;
                // Success requires HTTP 200, error code 0 and a result code of 1. Anything else
                // becomes the "unexpect result." error.
                if (entity.httpCode == 200 && entity.errorCode == 0) {
                    if (rsp.getCode() == (byte)1) {
                        // getData fills the supplied PowerInfoList from the reply's union field,
                        // and returns null when that field is absent.
                        PowerInfoList infoList = (PowerInfoList)rsp.getData(new PowerInfoList());
                        Log.i("PowerApi", "result size : " + infoList.getInfoCount());
                        List<StringIntPair> result = new ArrayList<StringIntPair>();
                        for (int index = 0; index < infoList.getInfoCount(); index++) {
                            StringIntPair pair = new StringIntPair();
                            PowerInfo info = infoList.getInfo(index);
                            pair.name = info.getPackageName();
                            // The pair's count field holds the server's type value.
                            pair.count = info.getType();
                            Log.i("PowerApi", "result info pkg : " + pair.name + ", type : " + pair.count);
                            result.add(pair);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        // Returning here means the error path below runs only when one of the
                        // checks failed.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError(new Exception("unexpect result."));
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

        });
    }

    public interface Callback<T> {
        void onSuccess(T obj);
        void onError(Exception e);
    }
}
