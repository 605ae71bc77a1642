package taltetra;

/**
 * Told when a background job is done, whatever its outcome.
 */
public interface Callback {
    void onDone();
}
