/*
 * Reads the device call log, either every row or only the rows whose number contains the last
 * seven digits of a given number, optionally one page at a time. Where runtime permissions apply,
 * the public methods first make sure READ_CALL_LOG is held. postCallLogQuery then builds the
 * projection, selection and sort order and starts the query through a new CallLogLoader on the
 * QueryThreads handler. Results, including an empty list when the permission is missing, reach the
 * caller through the CallLogListener.
 */
package taltetra;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.k.permission.PermissionCallback;
import com.k.permission.PermissionItem;
import com.k.permission.PermissionRequest;
import com.k.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class CallLogQuery
{

    /**
     * 查询通话记录
     *
     * @param context 应用上下文
     * @param listener 实现了 CallLogListener接口的对象
     * @param number 要查询的号码，如果为空，则不设置查询条件，即查询所有通话记录。如果非空，则匹配通话记录中号码是否包含本字段的最后七位
     */
    public static void queryCallLog(final Context context,
                                    final CallLogListener listener,
                                    final String number)
    {
        // Offset 0 and limit 0 fail the later limit > 0 test, so the whole log is queried with a
        // null sort order and no paging.
        queryCallLogPage(context, listener, number, 0, 0);
    }

    /**
     * Posts the work to the QueryThreads handler instead of running it on the caller's thread, and
     * hands the listener to the loader.
     */
    private static void postCallLogQuery(final Context context,
                                         final CallLogListener listener,
                                         final String number,
                                         final int offset,
                                         final int limit)
    {

        QueryThreads.getQueryHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                Uri uri = CallLog.Calls.CONTENT_URI;

                CallLogLoader loader = new CallLogLoader(context.getContentResolver());
                loader.setListener(listener);

                String columns[] = {CallLog.Calls._ID,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE,
                        CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.DURATION
                };

                // A null or empty number means no selection, so every call-log row matches.
                if (TextUtils.isEmpty(number))
                {
                    // Paging is appended to the sort order. For example, offset 20 and limit 10
                    // give "date desc limit 10 offset 20", newest first. With a limit of 0 or
                    // less, or a negative offset, the sort order is null and all matching rows
                    // come back.
                    if (offset >= 0 && limit > 0)
                    {
                        loader.startQuery(0, null, uri, columns, null, null,
                                "date desc limit " + limit + " offset " + offset);
                    }
                    else
                    {
                        loader.startQuery(0, null, uri, columns, null, null,
                                null);
                    }

                }
                else
                {
                    String tempNumber = number;
                    // Only the trailing seven characters are matched, so "+8613812345678" becomes
                    // "2345678". A number of seven characters or fewer is used whole.
                    if (tempNumber.length() > 7)
                    {
                        tempNumber = number.substring(number.length() - 7);
                    }
                    String args[] = new String[1];
                    // Wrapping the digits in % lets LIKE find them anywhere in the stored number.
                    // Passing them as a bound argument keeps them out of the SQL text.
                    args[0] = "%" + tempNumber + "%";

                    String selection = CallLog.Calls.NUMBER + " like ? ";
                    if (offset >= 0 && limit > 0)
                    {
                        loader.startQuery(0, null, uri, columns, selection, args,
                                "date desc limit " + limit + " offset " + offset);
                    }
                    else
                    {
                        loader.startQuery(0, null, uri, columns, selection, args,
                                null);
                    }
                }
            }
        });
    }

    /**
     * 查询通话记录
     *
     * @param context 应用上下文
     * @param listener 实现了 CallLogListener接口的对象
     * @param number 要查询的号码，如果为空，则不设置查询条件，即查询所有通话记录。如果非空，则匹配通话记录中号码是否包含本字段的最后七位
     * @param offset 数据偏移位置
     * @param limit 数据分页返回的最大限制值
     */
    public static void queryCallLogPage(final Context context,
                                     final CallLogListener listener,
                                     final String number,
                                     final int offset,
                                     final int limit)
    {
        // Below the runtime-permission threshold the query is posted at once. Otherwise
        // READ_CONTACTS and READ_CALL_LOG are requested first, and the query waits until the
        // request finishes.
        if (VersionUtils.isRuntimePermissionRequired())
        {
            final List<PermissionItem> permGroup = new ArrayList<>();
            permGroup.add(new PermissionItem(Manifest.permission.READ_CONTACTS));
            permGroup.add(new PermissionItem(Manifest.permission.READ_CALL_LOG));

            PermissionUtils.requestPermissions(context, new PermissionRequest.Builder().setPermissions(permGroup).build(),
                    new PermissionCallback()
                    {
                        @Override
                        public void onPermissionResult(PermissionItem perm)
                        {

                        }

                        @Override
                        public void onRequestFinished()
                        {

                            // Only READ_CALL_LOG decides the outcome; a denied READ_CONTACTS does
                            // not stop the query.
                            String perms[] = {Manifest.permission.READ_CALL_LOG};

                            boolean contactPermGranted = PermissionUtils.hasPermissions(context, perms);
                            if (contactPermGranted)
                            {
                                postCallLogQuery(context, listener, number, offset, limit);
                            }
                            else
                            {
                                // A null listener is skipped. Otherwise the listener is still
                                // called, with an empty list, so a caller without the permission
                                // gets an answer instead of silence.
                                if (listener != null)
                                {
                                    listener.onCallLogLoaded(new ArrayList<>());
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(String denyPerm) {}

                        @Override
                        public void onGroupResult(String group, boolean isLast) {}
                    });
        }
        else
        {
            postCallLogQuery(context, listener, number, offset, limit);
        }
    }

    public static void checkArgs(Context context, String number)
    {
        if(context != null && !TextUtils.isEmpty(number))
        {
            return;
        }
    }
}
