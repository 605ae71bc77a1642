/*
 * Loads a contact's photo as a Bitmap from a contact id string, giving null when the key is not a
 * positive number, the contact has no photo, or reading fails.
 */
package taltetra;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * Contact avatars: the key is a contact id, the picture its photo.
 */
public class DefaultDisplayOptions extends DisplayOptions {
    @Override
    public Bitmap load(Context context, String key) {
        long id;
        try {
            id = Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
        // Ids of zero or below are rejected before any content query.
        if (id <= 0) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        // try-with-resources closes the photo stream whether decoding succeeds or throws.
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
