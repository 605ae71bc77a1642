/*
 * Loads the distinct SMS addresses with a message body, newest first, and passes them through
 * ContactNameQuery to a ResultListener. On versions that need runtime permission, it first
 * requests SMS and contacts access and queries only once both are held. On other versions it
 * queries straight away. The query is started from a task posted to the shared query handler, and
 * paging works by appending a LIMIT and OFFSET clause to the sort order.
 */
package taltetra;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import com.k.permission.PermissionCallback;
import com.k.permission.PermissionConfig;
import com.k.permission.PermissionItem;
import com.k.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信号码数据请求类.
 * 类型操作:异步请求
 */
public class SmsQueryHelper {

    /**
     * 查询指定页数据.
     *
     * @param context 上下文对象
     * @param listener 结果监听器
     * @param offset 开始偏移量，-1代表加载所有
     * @param limit 加载条数
     */
    public static void querySms(Context context, final ResultListener listener, int offset, int limit) {
        // When permission is requested, this method returns without querying, and the result
        // arrives only through onGranted.
        if (VersionUtils.needsRuntimePermission()) {
            List<PermissionItem> items = new ArrayList<>();
            items.add(new PermissionItem(Manifest.permission.READ_SMS));
            items.add(new PermissionItem(Manifest.permission.READ_CONTACTS));
            PermissionUtils.requestPermissions(context, new PermissionConfig.Builder()
                    .permissions(items)
                    .build(), new PermissionCallback() {
                @Override
                public void onPermissionResult(String key, boolean result) {
                }

                @Override
                public void onPermissionError(String msg) {

                }

                @Override
                public void onGranted() {
                    String[] items = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS};
                    // Both permissions are re-checked, and if either is missing the listener gets
                    // an empty list; onDenied and onPermissionError leave the listener uncalled.
                    if (PermissionUtils.hasPermissions(context, items)) {
                        queryWithoutPermission(context, listener, offset, limit);
                    } else {
                        if (listener != null) listener.onResult(new ArrayList<SmsItem>());
                    }
                }

                @Override
                public void onDenied(PermissionItem item) {

                }
            });
            return;
        }
        queryWithoutPermission(context, listener, offset, limit);
    }

    private static void queryWithoutPermission(final Context context, final ResultListener listener, final int offset, final int limit) {
        QueryThreads.getQueryHandler().post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("content://sms/");
                // DISTINCT sits in the column list, and the selection closes and reopens
                // parentheses to add GROUP BY address, relying on the provider wrapping the
                // selection in parentheses; this yields one row per address.
                String[] projection = new String[]{
                        "DISTINCT address",
                        "body",
                };
                ContactNameQuery query = new ContactNameQuery(context.getContentResolver());
                query.setListener(listener);
                // A negative offset or a non-positive limit loads every address. Example: offset
                // 20 and limit 10 append " limit 10 offset 20" to "date DESC", giving the third
                // page of ten.
                if (offset < 0 || limit <= 0) {
                    query.startQuery(0,
                            null,
                            uri,
                            projection,
                            "address" + " IS NOT NULL) GROUP BY (address"
                            , null,
                            "date DESC");
                } else {
                    String limitString = " limit " + limit + " offset " + offset;
                    query.startQuery(0,
                            null,
                            uri,
                            projection,
                            "address" + " IS NOT NULL) GROUP BY (address"
                            , null,
                            "date DESC" + limitString);
                }

            }
        });
    }
}
