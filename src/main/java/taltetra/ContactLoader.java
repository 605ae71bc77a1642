/*
 * Loads phone contacts for the UI, either in pages or filtered by a number, and caches the total
 * contact count. The public entry points first ask PermissionUtils for READ_CONTACTS when
 * VersionUtils says runtime permissions apply. On grant they post work to QueryThreads' handler,
 * which builds a ContactQueryHandler and starts an async query on the phone table; that handler
 * then calls the listener. Denial gives the listener an empty list, so callers cannot tell denial
 * from having no contacts.
 */
package taltetra;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.k.permission.PermissionCallback;
import com.k.permission.PermissionError;
import com.k.permission.PermissionUtils;
import com.torteren.block.ui.ContactListLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader {
    /**
     * -1 means not yet queried. After the first getContactCount it keeps that value for the life
     * of the process, including a 0 left by a failed query.
     */
    private static int cachedContactCount = -1;

    public interface PermissionFailureListener {
        void onPermissionError(PermissionError error);
    }

    /**
     * Where runtime permissions are not required, the load runs synchronously through
     * ContactListLoader and ignores offset and limit; a null list means the listener is never
     * called. Otherwise every outcome arrives later: denial gives an empty list, a permission
     * error goes only to failureListener, and onComplete does nothing.
     */
    public static void loadContacts(final Context context, final ContactListListener listener,
                                    final int offset, final int limit, final PermissionFailureListener failureListener) {
        if (VersionUtils.isRuntimePermissionRequired()) {
            PermissionUtils.requestPermission(context, Manifest.permission.READ_CONTACTS,
                    new PermissionCallback() {

                        @Override
                        public void onDenied(String permission, boolean showTips) {
                            if (listener != null) {
                                listener.onContactsLoaded(new ArrayList<ContactItem>());
                            }
                        }

                        @Override
                        public void onGranted(String permission) {
                            loadContactPage(context, listener, offset, limit);
                        }

                        @Override
                        public void onError(PermissionError error) {
                            if (failureListener != null) {
                                failureListener.onPermissionError(error);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            List<ContactItem> list = new ContactListLoader(context).loadContacts();
            if (list != null) {
                if (listener != null) {
                    listener.onContactsLoaded(list);
                }
            }
        }
    }

    private static void loadContactPage(final Context context, final ContactListListener listener,
                                        final int offset, final int limit) {
        // The ContactQueryHandler is created inside this runnable, so it binds to the query
        // thread's looper. Its onQueryComplete, and the listener call, run there and not on the
        // caller's thread.
        QueryThreads.getQueryHandler().post(new Runnable() {
            @Override
            public void run() {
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

                ContactQueryHandler handler = new ContactQueryHandler(context.getContentResolver());
                handler.setListener(listener);

                // LIMIT and OFFSET ride at the end of the sort order string. Offset 40 and limit
                // 20 sort by phonebook_bucket and then sort_key and ask for rows 41 to 60. A
                // negative offset or a limit of 0 or less loads every row, sorted by sort_key
                // alone.
                if (offset >= 0 && limit > 0) {
                    String queryLimitOffset = " limit " + limit + " offset " + offset;
                    String sortKeyOrder = "phonebook_bucket COLLATE LOCALIZED asc, sort_key COLLATE LOCALIZED asc" + queryLimitOffset;
                    handler.startQuery(0, null, uri, projection, null, null, sortKeyOrder);
                } else {
                    String sortKeyOrder = "sort_key COLLATE LOCALIZED asc";
                    handler.startQuery(0, null, uri, projection, null, null, sortKeyOrder);
                }
            }
        });
    }

    /**
     * Finds contacts whose number matches filterNumber; the matching happens per row in
     * ContactQueryHandler, not in the query.
     */
    private static void searchContactPage(final Context context, final ContactListListener listener,
                                          final String filterNumber) {
        QueryThreads.getQueryHandler().post(new Runnable() {
            @Override
            public void run() {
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

                // Passing filterNumber switches the handler into filter mode, where a row is kept
                // only if PhoneNumberUtils.isSameNumber accepts it.
                ContactQueryHandler handler = new ContactQueryHandler(context.getContentResolver(), filterNumber);
                handler.setListener(listener);
                String filterSection = filterNumber;
                if (filterSection.length() > 7) {
                    filterSection = filterSection.substring(filterSection.length() - 7);
                }
                String[] selectionArgs = new String[1];
                selectionArgs[0] = "%" + filterSection + "%";
                // All phone rows are queried; the handler filters them by number
                handler.startQuery(0, null, uri, projection, null, null, null);
            }
        });
    }

    /**
     * An empty or null filter returns at once without calling the listener. Unlike loadContacts, a
     * permission error here also gives the listener an empty list. Devices without runtime
     * permissions still search asynchronously.
     */
    public static void searchContacts(final Context context, final ContactListListener listener,
                                      final String filterNumber) {
        if (TextUtils.isEmpty(filterNumber)) {
            return;
        }

        if (VersionUtils.isRuntimePermissionRequired()) {
            PermissionUtils.requestPermission(context, Manifest.permission.READ_CONTACTS,
                    new PermissionCallback() {

                        @Override
                        public void onDenied(String permission, boolean showTips) {
                            if (listener != null) {
                                listener.onContactsLoaded(new ArrayList<ContactItem>());
                            }
                        }

                        @Override
                        public void onGranted(String permission) {
                            searchContactPage(context, listener, filterNumber);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(PermissionError error) {
                            if (listener != null) {
                                listener.onContactsLoaded(new ArrayList<ContactItem>());
                            }
                        }
                    });
        } else {
            searchContactPage(context, listener, filterNumber);
        }
    }

    /**
     * Returns the number of contacts, queried once and then cached.
     */
    public static int getContactCount(Context context) {
        // The static is read once into a local, so the check and the returned value come from the
        // same read.
        int cCount = cachedContactCount;
        if (cCount < 0) {
            int dbCount = queryContactCount(context);
            cachedContactCount = dbCount;
            return dbCount;
        } else {
            return cCount;
        }
    }

    /**
     * Asks the contacts provider for the _count column, which holds the row count in a single
     * cell. Any failure, such as a null cursor or an empty result, is swallowed and leaves count
     * at 0. The nested try does the same for close on a null cursor.
     */
    private static int queryContactCount(Context context) {
        int count = 0;
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = {"_count"};
            cursor = resolver.query(uri, projection, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
        return count;
    }
}
