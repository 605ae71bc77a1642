/*
 * Loads a contact's photo as a Bitmap. It builds the contact's content URI from the id, opens the
 * contacts provider's photo stream for that URI and decodes it.
 */
package taltetra;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoUtils {

    public static Bitmap loadContactPhoto(Context context, long contactId) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // Try-with-resources closes the stream after decoding, and an IOException while reading or
        // closing makes the method return null.
        try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

}
