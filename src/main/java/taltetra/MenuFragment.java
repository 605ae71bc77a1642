/*
 * An empty support-library Fragment subclass with no members of its own.
 */
package taltetra;

import android.support.v4.app.Fragment;

public class MenuFragment extends Fragment {
}
