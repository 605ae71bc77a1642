/*
 * Abstract base for a named source of bytes to hash; it is disabled unless a subclass overrides
 * isEnabled.
 */
package taltetra;

public abstract class AbstractHashSource {

    public abstract String getName();
    public abstract byte[] getBytes();
    protected boolean isEnabled() {
        return false;
    }
}
