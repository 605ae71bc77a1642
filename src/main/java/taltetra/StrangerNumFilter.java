/*
 * Blocks a call from any number that has no entry in the device contacts, but only while the
 * "key_block_stranger_num" preference is on; each block saves a type 3 record.
 */
package taltetra;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torteren.block.CallBlockManager;

public class StrangerNumFilter extends NumberFilter {

    @Override
    public boolean matches(String countryCode, String number) {
        boolean marked;

        boolean switchOn = BlockCallPrefs.getBoolean(CallBlockManager.getAppContext(),
                "key_block_stranger_num", false);
        if(!switchOn){
            return false;
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = CallBlockManager.getAppContext().getContentResolver().query(uri, null, null, null, null);
            // a number without any matching contact counts as a stranger
            marked = (cursor == null || cursor.getCount() <= 0);
            if(marked){
                saveRecord(countryCode, number, 3);
            }
        }catch (Exception ex){
            // A failure in the lookup lets the call through, and if the query itself throws, no
            // record is saved.
            marked = false;
        }finally {
            // Errors while closing the cursor are swallowed so they cannot change the result.
            if(cursor != null){
                try {
                    cursor.close();
                }catch (Exception ex){
                    // ignored
                }
            }
        }
        return marked;
    }
}
