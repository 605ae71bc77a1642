/*
 * Turns an asynchronous phone-table query into ContactItem objects and passes them to the
 * listener. With no filter number every row becomes an item. With a filter number, only rows whose
 * raw number isSameNumber judges equal to the filter are kept. The listener gets exactly one call
 * per completed query, with an empty list when the cursor is null or empty.
 */
package taltetra;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.torteren.block.CallBlockManager;

import java.util.ArrayList;
import java.util.List;

public class ContactQueryHandler extends AsyncQueryHandler {

    private ContactListListener listener;
    private String filterNumber;

    public ContactQueryHandler(ContentResolver resolver) {
        super(resolver);
    }

    public ContactQueryHandler(ContentResolver resolver, String filterNumber) {
        super(resolver);
        this.filterNumber = filterNumber;
    }

    public void setListener(ContactListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List<ContactItem> items = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column indices 1 to 7 assume the projection order used by ContactLoader.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                String sortKey = (cursor.getString(3));
                int contact_id = cursor.getInt(4);
                Long photo_id = cursor.getLong(5);
                String lookUpKey = cursor.getString(6);
                String photoThumbnailUri = cursor.getString(7);

                boolean isNeedContact = false;
                if (TextUtils.isEmpty(filterNumber)) {
                    isNeedContact = true;
                } else {
                    // The raw number from the row is compared, but the item stores the normalized
                    // form.
                    isNeedContact = PhoneNumberUtils.isSameNumber(CallBlockManager.getAppContext(), number, filterNumber);
                }

                if (isNeedContact) {
                    ContactItem item = new ContactItem();
                    item.setName(name);
                    item.setNumber(PhoneNumberUtils.normalizeNumber(number));
                    item.setSortKey(sortKey);
                    item.setPhotoId(photo_id);
                    item.setLookupKey(lookUpKey);
                    item.setContactId(contact_id);
                    item.setPhotoThumbUri(photoThumbnailUri);
                    items.add(item);
                }
            }
        }
        // The cursor is closed before the listener is notified; items hold only values already
        // read out of it.
        if (cursor != null) {
            cursor.close();
        }
        if (listener != null) {
            listener.onContactsLoaded(items);
        }
    }
}
