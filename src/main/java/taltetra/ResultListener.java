/*
 * Receives the contact-enriched SMS address list produced by ContactNameQuery.
 */
package taltetra;

import java.util.List;

public interface ResultListener {
    void onResult(List<SmsItem> list);
}
