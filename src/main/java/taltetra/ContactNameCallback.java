package taltetra;

import android.widget.TextView;

/**
 * Receives an app label that ContactNameResolver loaded for a view.
 */
public interface ContactNameCallback {
    void onNameLoaded(TextView view, CharSequence name);
}
