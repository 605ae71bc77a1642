/*
 * Turns a reply buffer into a MarkResponse through MarkResponse.getRoot; the overridden b sends
 * every buffer through that parse.
 */
package taltetra;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * response of mark
 */

public class MarkParser extends BaseDecoder {

    @Override
    protected Object b(ByteBuffer buffer) {
        return parseMarkResponse(buffer);
    }

    public MarkParser(Context context) {
        super(context);
    }

    protected MarkResponse parseMarkResponse(ByteBuffer bytes) {
        return MarkResponse.getRoot(bytes);
    }
}
