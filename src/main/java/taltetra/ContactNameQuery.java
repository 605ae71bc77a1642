/*
 * Turns an asynchronous SMS query result into a sorted list of SmsItem and delivers it to a
 * ResultListener. onQueryComplete reads body and address from each row, normalizes the address and
 * drops empty ones. It then fills contact details by scanning the phone contacts table, sorts the
 * items and calls the listener. The listener receives an empty list when the cursor was null or
 * had no usable rows. The contacts scan runs as a blocking query inside onQueryComplete.
 */
package taltetra;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactNameQuery extends AsyncQueryHandler {
    /**
     * May be left null, in which case results are discarded.
     */
    private ResultListener listener;
    /**
     * Kept alongside the base class's resolver because attachContactInfo issues its own blocking
     * contacts query.
     */
    private ContentResolver resolver;

    public ContactNameQuery(ContentResolver resolver) {
        super(resolver);
        this.resolver = resolver;

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List<SmsItem> smsList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = PhoneNumberUtils.normalizeNumber(cursor.getString(cursor.getColumnIndex("address")));
                if (TextUtils.isEmpty(address)) continue;
                SmsItem item = new SmsItem();
                item.setBody(body);
                item.setAddress(address);
                smsList.add(item);
            }
            cursor.close();
        }
        final int size = smsList.size();
        // Enrichment and sorting are skipped for an empty list.
        if (size > 0) {
            attachContactInfo(smsList);
            Collections.sort(smsList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((SmsItem) o1, (SmsItem) o2);
                }

                // Items with an empty address sort first and are compared among themselves by
                // number; all others compare lexicographically by address, which for
                // contact-matched items is by now the contact's raw number.
                private int compareItems(SmsItem entity1, SmsItem entity2) {
                    if (TextUtils.isEmpty(entity1.getAddress()) && TextUtils.isEmpty(entity2.getAddress())) {
                        return entity1.getNumber().compareTo(entity2.getNumber());
                    }
                    if (TextUtils.isEmpty(entity1.getAddress()))
                        return -1;
                    if (TextUtils.isEmpty(entity2.getAddress()))
                        return 1;
                    return entity1.getAddress().compareTo(entity2.getAddress());
                }
            });
        }
        if (listener != null) listener.onResult(smsList);
    }

    private void attachContactInfo(List<SmsItem> smsList) {
        // Items are keyed by getNumber; an item with a duplicate number replaces the earlier one
        // in the map, so only the last of them receives contact data.
        Map<String, SmsItem> smsMap = new HashMap<>();
        for (SmsItem item : smsList) {
            if (!TextUtils.isEmpty(item.getNumber()))
                smsMap.put(item.getNumber(), item);
        }
        Uri baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,

                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};

        Cursor c = resolver.query(baseUri, projection, null, null, null);
        // Every phone row is visited, and a row matches when its normalized number equals an
        // item's key; when several rows match, each overwrites the last, leaving the final row's
        // fields.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                String number = c.getString(2);
                if (TextUtils.isEmpty(number)) continue;
                SmsItem item = smsMap.get(PhoneNumberUtils.normalizeNumber(number));
                if (item != null) {
                    String name = c.getString(1);
                    String sKey = c.getString(3);
                    int contactId = c.getInt(4);
                    Long photoId = c.getLong(5);
                    String lKey = c.getString(6);
                    String tUri = c.getString(7);
                    item.setName(name);
                    // The address is replaced with the contact's number as stored, not the
                    // normalized form.
                    item.setAddress(number);
                    item.setSortKey(sKey);
                    item.setPhotoId(photoId);
                    item.setLookupKey(lKey);
                    item.setThumbUri(tUri);
                    item.setContactId(contactId);
                }
            }
        }
        // Closing is wrapped so that any exception, including one from a null cursor, does not
        // propagate.
        try {
            c.close();
        } catch (Exception e) {
            //Nothing
        }

    }
}
