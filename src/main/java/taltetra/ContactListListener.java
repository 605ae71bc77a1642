/*
 * Callback receiving contact items; denial or error paths may deliver an empty list.
 */
package taltetra;

import java.util.List;

public interface ContactListListener {

	public void onContactsLoaded(List<ContactItem> list);

}
