/*
 * Turns a call-log query result into a list of CallBean rows for display. AsyncQueryHandler hands
 * the cursor to onQueryComplete, which walks it from the last row to the first and folds runs of
 * the same number and call type into one bean. attachContactInfo then fills in contact details
 * from a second, blocking query on the phone table, matched by number suffix. The list is sorted
 * newest first and given to the listener set through setListener; callers start the query with the
 * inherited startQuery.
 */
package taltetra;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CallLogLoader extends AsyncQueryHandler {

    /**
     * Kept because attachContactInfo queries contacts directly instead of going through the async
     * handler.
     */
    private ContentResolver resolver;

    private CallLogListener listener;

    public CallLogLoader(ContentResolver resolver) {
        super(resolver);
        this.resolver = resolver;
    }

    public void setListener(CallLogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List<CallBean> items = new ArrayList<>();
        CallBean lastBean = null;
        // The last row seeds the first bean, so every later row has a number and type to compare
        // against.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
            String lastNumber = PhoneNumberUtils.normalizeNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
            int lastType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
            long lastTime = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
            String lastName = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
            String lastDuration = formatDuration(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION))));
            int lastId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));
            int lastContactId = 0;
            Long lastPhotoId = 0L;
            // contact_id and the cached photo id are read only for this seed row, and a missing
            // column leaves them at 0. Later beans start at 0 until attachContactInfo matches
            // them.
            try {
                lastContactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                lastPhotoId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_ID));
            } catch (Exception ex) {
            }

            CallBean firstBean = new CallBean(lastId, lastType, lastName, lastNumber, lastDuration);
            firstBean.contactId = lastContactId;
            firstBean.photoId = lastPhotoId;
            // DATE is in milliseconds, and dividing by 1000 stores whole seconds; for example,
            // 5123 becomes 5.
            firstBean.timeStamp = lastTime / 1000;
            items.add(firstBean);
            lastBean = firstBean;

            while (cursor.moveToPrevious()) {
                String number = PhoneNumberUtils.normalizeNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));
                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                long time = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                String duration = formatDuration(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION))));

                // Entries without a number are skipped; consecutive calls of the same number and type are merged
                if (lastNumber != null && number != null) {
                    // A merged call only raises numbers by one on the bean that opened the run.
                    // That bean keeps the id, name, time and duration of the first row seen in the
                    // run. Walking A-incoming, A-incoming, B-incoming, A-incoming gives three
                    // beans, and the first has numbers raised once.
                    if (lastNumber.equals(number) && lastType == type) {
                        lastBean.numbers++;
                    } else {
                        lastNumber = number;
                        lastType = type;
                        CallBean bean = new CallBean(id, type, name, number, duration);
                        bean.contactId = 0;
                        bean.photoId = 0L;
                        bean.timeStamp = time / 1000;
                        items.add(bean);
                        lastBean = bean;
                    }
                }
            }
        }
        // The close is inside a try, so a null cursor's NullPointerException or a close failure is
        // swallowed. The listener is then still called, with an empty list in the null case.
        try {
            cursor.close();
        } catch (Exception ex) {
        }

        attachContactInfo(items);

        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                CallBean bean = (CallBean) o;
                CallBean bean1 = (CallBean) o1;
                return compareByDateDesc(bean, bean1);
            }

            // Sorts by timeStamp descending: stamps 200 and 100 give -1, which puts 200 first.
            // Equal stamps return 0, and Collections.sort is stable, so they keep the reversed
            // cursor order.
            public int compareByDateDesc(CallBean bean, CallBean bean1) {
                if (bean.timeStamp - bean1.timeStamp == 0)
                    return 0;
                return bean.timeStamp - bean1.timeStamp > 0 ? -1 : 1;
            }
        });

        // With no listener set, the built list is dropped.
        if (listener != null) {
            listener.onCallLogLoaded(items);
        }
    }

    /**
     * Copies name, normalized number, contact id, photo id and thumbnail from matching phone rows
     * onto the call beans. Two numbers share a key when their last seven characters agree:
     * 13812345678 and 012345678 both map to 2345678, so different numbers with the same tail get
     * the same contact.
     */
    private void attachContactInfo(List<CallBean> items) {
        // Group the calls by the last 7 digits of their number
        HashMap<String, List<CallBean>> relationMap = new HashMap<>();
        for (CallBean bean : items) {
            if (!TextUtils.isEmpty(bean.phoneNum)) {
                String key = bean.phoneNum;
                // Numbers of seven characters or fewer are used whole as the key.
                if (bean.phoneNum.length() > 7) {
                    key = bean.phoneNum.substring(bean.phoneNum.length() - 7);
                }
                List<CallBean> relationList = relationMap.get(key);
                if (relationList == null) {
                    relationList = new ArrayList<>();
                    relationMap.put(key, relationList);
                }
                relationList.add(bean);
            }
        }

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID, // 0 联系人表中phone id 唯一值
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,  // 1  联系人名字
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 2   联系人 手机号
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // 3  联系人 sort key
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 4
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,  // 5
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,  // 6
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI // 7
        };
        // This query blocks the thread running onQueryComplete, and with no selection it reads
        // every phone row.
        Cursor contactCursor = resolver.query(uri, projection, null, null, null);
        if (contactCursor != null && contactCursor.getCount() > 0) {
            contactCursor.moveToFirst();
            for (int i = 0; i < contactCursor.getCount(); i++) {
                contactCursor.moveToPosition(i);
                // Indices 1 to 7 follow the projection order above; reordering the projection
                // means changing them.
                String phone_number = contactCursor.getString(2);
                phone_number = PhoneNumberUtils.normalizeNumber(phone_number);

                if (TextUtils.isEmpty(phone_number))
                    continue;

                String key = phone_number;
                if (key.length() > 7) {
                    key = key.substring(key.length() - 7);
                }

                List<CallBean> beans = relationMap.get(key);

                if (beans == null)
                    continue;

                String name = contactCursor.getString(1);
                String sortKey = contactCursor.getString(3);
                int contactId = contactCursor.getInt(4);
                Long photoId = contactCursor.getLong(5);
                String lookUpKey = contactCursor.getString(6);
                String photoThumbnailUri = contactCursor.getString(7);

                // When several phone rows share a key, the last one read overwrites the earlier
                // ones. phoneNum is replaced by the contact's normalized number, so the shown
                // number can differ from the call log's.
                for (CallBean bean : beans) {
                    bean.name = name;
                    bean.phoneNum = phone_number;
                    bean.contactId = contactId;
                    bean.photoId = photoId;
                    bean.thumbPhotoUri = photoThumbnailUri;
                }
            }
        }
        // Same swallowed close as above; a null contactCursor also ends up here.
        try {
            contactCursor.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Formats seconds as MM:SS under an hour and HH:MM:SS from an hour on, padding each field to
     * two digits: 7 gives 00:07, 125 gives 02:05 and 3725 gives 01:02:05. Negative input matches
     * no branch and returns an empty string. Hours above 99 print unpadded, so 360000 gives
     * 100:00:00.
     */
    private String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        if (duration == 0) {
            sb.append("00:00");
        } else if (duration > 0 && duration < 60) {
            sb.append("00:");
            if (duration < 10) {
                sb.append("0");
            }
            sb.append(duration);
        } else if (duration >= 60 && duration < 3600) {
            long minute = duration / 60;
            long second = duration % 60;
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second);
        } else if (duration >= 3600) {
            long hour = duration / 3600;
            long minute = duration % 3600 / 60;
            long second = duration % 3600 % 60;
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour);
            sb.append(":");
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second);
        }
        return sb.toString();
    }
}
