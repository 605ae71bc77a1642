/*
 * Stand-in for the network SDK's reply decoder base (outside code, not served here): a subclass
 * turns the reply bytes into its reply object.
 */
package taltetra;

import android.content.Context;

import java.nio.ByteBuffer;

public abstract class BaseDecoder {
    protected final Context context;

    public BaseDecoder(Context context) {
        this.context = context;
    }

    protected abstract Object b(ByteBuffer buffer);

    /** Entry point of the SDK's task. */
    public Object decode(ByteBuffer buffer) {
        return b(buffer);
    }
}
