package taltetra;

import com.albeno.av.lib.bean.UpdateInfo;

/**
 * Answer of a virus-database update check (NetworkStatus.startUpdate). onError: -1 the server
 * could not be reached, -2 it gave no usable answer. onComplete follows either.
 */
public interface UpdateListener {

    void onUpdateInfo(UpdateInfo info);

    void onError(int code);

    void onComplete();
}
