/*
 * Holds a lazily created singleton. For a non-empty number it asks the registered block callback
 * to resume on the main thread; stopAd later asks it to refresh. Both calls pass on the context
 * stored by the last start, which is null before any start.
 */
package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torteren.block.BlockCallbackRegistry;
import com.torteren.block.BlockConstants;

public class CallShowAdManager {

    private static final boolean DEBUG = BlockConstants.debugEnabled;

    private Context context;


    private CallShowAdManager() {
    }

    /**
     * The instance is created once, when the holder class is first initialized, and the JVM runs
     * that initialization on a single thread.
     */
    private static class InstanceHolder {
        private final static CallShowAdManager INSTANCE = new CallShowAdManager();
    }

    public static CallShowAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void start(Context context, String num) {
        // The context is stored even when the number is empty.
        this.context = context;
        if (TextUtils.isEmpty(num)) {
            return;
        }
        // Posts to the main looper, so onResume runs on the UI thread whichever thread calls
        // start.
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Runs on LooperProvider's looper. For what 1 it looks the number up in BlockNumManager and
     * only logs the outcome.
     */
    private Handler lookupHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String num = (String) msg.obj;
                if (DEBUG) {
                    Log.i("call_show_ad_load_tag", "查询是否为拦截号码");
                }
                BlockNumManager numberStore = new BlockNumManager();
                if (numberStore.findByNumber(num) == null && DEBUG) {
                    Log.i("call_show_ad_load_tag", "此号码不是拦截号码");
                }
            }
        }
    };

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                showAd();
            }
        }
    };

    private void showAd() {
        BlockCallbackRegistry.getCallback().onResume(context);
    }

    public void stopAd() {
        BlockCallbackRegistry.getCallback().onRefresh(context);
    }
}
