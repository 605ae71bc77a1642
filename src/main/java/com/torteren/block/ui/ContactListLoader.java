/*
 * Queries the contacts provider for every phone data row, sorted by the primary sort key, and
 * turns each row that has a number into a ContactItem. The work runs synchronously on the caller's
 * thread. The method returns null when the query throws or yields no cursor, so callers must tell
 * null (provider unreadable) apart from an empty list (no rows with a number).
 */
package com.torteren.block.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import taltetra.ContactItem;
import taltetra.PhoneNumberUtils;

/**
 * Reads every phone row of the contacts on the caller's thread (used before runtime
 * permissions, where no permission request is needed). Null when the provider can't be read.
 */
public class ContactListLoader {
    /**
     * The column order here fixes the indices read in loadContacts: 1 is the name, 2 the number, 3
     * the sort key, and so on up to 7 for the thumbnail. Index 0 is queried but never read.
     */
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};

    private final Context context;

    public ContactListLoader(Context context) {
        this.context = context;
    }

    public List<ContactItem> loadContacts() {
        Cursor cursor;
        try {
            // A RuntimeException here, such as a SecurityException when contacts access is not
            // granted, becomes a null result rather than an empty list.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null) return null;
        List<ContactItem> items = new ArrayList<>();
        try {
            // One contact with two numbers yields two items, one per phone row. The finally block
            // closes the cursor even if a getter throws partway through.
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) continue;
                ContactItem item = new ContactItem();
                item.setName(cursor.getString(1));
                item.setNumber(PhoneNumberUtils.normalizeNumber(number));
                item.setSortKey(cursor.getString(3));
                item.setContactId(cursor.getInt(4));
                item.setPhotoId(cursor.getLong(5));
                item.setLookupKey(cursor.getString(6));
                item.setPhotoThumbUri(cursor.getString(7));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
